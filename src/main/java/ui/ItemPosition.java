package ui;

/** Where a row's view was laid out: its left and top. */
public final class ItemPosition {
    public int left;
    public int top;
}
