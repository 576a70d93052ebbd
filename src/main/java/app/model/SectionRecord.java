/*
 * Bounds and state for one section: an index, a row range from startRow to endRow, a column range
 * from startColumn to endColumn, a count, and expanded and visible flags. Every value is stored as
 * given and read back unchanged.
 */
package app.model;

public class SectionRecord {
    private int index;
    /**
     * The setters do no checks, so a startRow greater than endRow is kept as is; any range test is
     * left to whoever reads the record.
     */
    private int startRow;
    private int endRow;
    private int startColumn;
    private int endColumn;
    private int count;
    /**
     * Both flags start false, so a new section is collapsed and hidden until they are set.
     */
    private boolean expanded;
    private boolean visible;

    public int getEndRow() {
        return endRow;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndColumn() {
        return endColumn;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public int getStartColumn() {
        return startColumn;
    }


    public boolean isExpanded() {
        return expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public void setLevel(int level) {

    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEndColumn(int endColumn) {
        this.endColumn = endColumn;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartColumn(int startColumn) {
        this.startColumn = startColumn;
    }
}
