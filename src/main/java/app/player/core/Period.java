/*
 * Holds one period's ids, duration, offset within its window and ad schedule, and finds ad groups
 * relative to a position. The two lookups read the ad schedule's group times, where Long.MIN_VALUE
 * stops or is skipped by the scan.
 */
package app.player.core;

import app.ads.AdSchedule;

public final class Period {
    public AdSchedule adPlaybackState;
    public Object periodId;
    public Object uid;
    public long durationUs;
    public long positionInWindowUs;

    /**
     * Scans forward for the first group time greater than positionUs and stops at a Long.MIN_VALUE
     * entry, returning that entry's index. With times {0, 5000000, MIN_VALUE}, position 2000000
     * gives 1, position 6000000 gives 2, and an empty array gives -1.
     */
    public final int getAdGroupIndexAfterPositionUs(long positionUs) {
        AdSchedule state = this.adPlaybackState;
        long[] groupTimes = state.groupTimesUs;
        int i = 0;
        while (i < groupTimes.length) {
            long groupTime = groupTimes[i];
            if (groupTime != Long.MIN_VALUE) {
                if (positionUs < groupTime) {
                    // getClass() throws NullPointerException if the matching group entry is null.
                    state.groups[i].getClass();
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (i < groupTimes.length) {
            return i;
        }
        return -1;
    }

    /**
     * Scans backward for the last group time at or before positionUs, skipping Long.MIN_VALUE
     * entries. With times {0, 5000000}, position 6000000 gives 1 and position -1 gives -1.
     */
    public final int getAdGroupIndexForPositionUs(long positionUs) {
        AdSchedule state = this.adPlaybackState;
        long[] groupTimes = state.groupTimesUs;
        int length = groupTimes.length - 1;
        while (length >= 0) {
            long groupTime = groupTimes[length];
            if (groupTime != Long.MIN_VALUE && groupTime <= positionUs) {
                break;
            }
            length--;
        }
        if (length >= 0) {
            state.groups[length].getClass();
            return length;
        }
        return -1;
    }
}
