/*
 * A header's index, title and row count; index and rowCount start at 0 and title at null.
 */
package app.model;

public class HeaderRecord {
    private int index;
    private String title;
    private int rowCount;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setNote(String note) {

    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {

    }

    public void setSubtitle(String subtitle) {

    }

    /**
     * Any int is stored, including a negative one, and nothing here ties rowCount to other data.
     */
    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
}
