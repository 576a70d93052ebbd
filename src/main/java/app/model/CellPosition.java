/*
 * Mutable row and column pair; both start at 0 until set, so an unset position reads the same as
 * row 0, column 0.
 */
package app.model;

public class CellPosition {
    private int row;
    private int column;


    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setWidth(int width) {

    }

    public void setHeight(int height) {

    }

    public void setDepth(int depth) {

    }
}
