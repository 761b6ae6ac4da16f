package ui;

/** A cell of the pearl grid: its row and column. */
public final class FragmentHost {
    public int row;
    public int column;
}
