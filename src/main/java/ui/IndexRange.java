package ui;

/** A cell of a pearl layout: the line within a row and the column within the line. */
public final class IndexRange {
    public int row;
    public int column;

    public IndexRange(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
