package app.player.core;

/**
 * The structure of what a player plays: windows (what the user sees as items) and periods (the
 * media pieces inside them).
 */
public abstract class MediaTimeline {
    public abstract int getWindowCount();

    public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long positionUs);

    public abstract int getPeriodCount();

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    /** The index of the period with this uid, or -1. */
    public abstract int getIndexOfPeriod(Object uid);
}
