/*
 * Holds one grid cell's row, column and tile value; getNeighbors sets all three to -1 for a cell
 * past the grid edge.
 */
package unnamed;

public final class CellInfo {

    private int row;
    private int col;
    private int value;

    public final int getRow() {
        return row;
    }

    public final void setRow(int row) {
        this.row = row;
    }

    public final int getCol() {
        return col;
    }

    public final void setCol(int col) {
        this.col = col;
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
