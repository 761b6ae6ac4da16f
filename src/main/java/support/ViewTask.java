package support;

import androidx.recyclerview.widget.RecyclerView;

/** A row that a list should prepare ahead of its scrolling: how urgent, how fast, how far. */
public final class ViewTask {
    public RecyclerView recyclerView;
    public boolean urgent;
    /** The list's scroll speed; faster lists go first. */
    public int priority;
    /** How far the row is from the visible part. */
    public int distance;
}
