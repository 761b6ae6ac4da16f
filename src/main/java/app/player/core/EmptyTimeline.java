/*
 * Stands for a timeline with no windows and no periods: both counts are zero, any index lookup
 * throws IndexOutOfBoundsException, and any period uid resolves to -1.
 */
package app.player.core;

public final class EmptyTimeline extends MediaTimeline {
    @Override
    public final int getIndexOfPeriod(Object obj) {
        return -1;
    }

    @Override
    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long positionUs) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int getWindowCount() {
        return 0;
    }

    @Override
    public final Period getPeriod(int periodIndex, Period period, boolean setIds) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final int getPeriodCount() {
        return 0;
    }
}
