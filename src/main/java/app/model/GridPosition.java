/*
 * Mutable row and column pair with the same shape as CellPosition; both values start at 0.
 */
package app.model;

public class GridPosition {
    private int row;
    private int column;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public void setSpan(int span) {

    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setDepth(int depth) {

    }
}
