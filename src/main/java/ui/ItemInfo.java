package ui;

/** What the item animator records of an item at a layout: its bounds. */
public class ItemInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
