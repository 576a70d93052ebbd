/*
 * One cell's value addressed by row and column. Row and column start at 0 and value starts at
 * null, so getValue returns null until setValue is called.
 */
package app.model;

public class CellRecord {
    private int column;
    private String value;
    private int row;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public String getValue() {
        return value;
    }

    public void setVisible(boolean visible) {

    }

    public void setEnabled(boolean enabled) {

    }

    public void setHint(String hint) {

    }

    public void setSpan(int span) {

    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setNote(String note) {

    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setUnit(String unit) {

    }

    public void setLabel(String label) {

    }

    /**
     * Stores the reference as given, so null or empty text is kept unchanged and returned by
     * getValue.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
