package app.ads;

/**
 * The ad groups of a period: the time of each group in the period, in microseconds
 * (Long.MIN_VALUE for a group played at the end), and the groups themselves, one per time.
 */
public final class AdSchedule {
    public final long[] groupTimesUs;
    public final AdGroup[] groups;

    public AdSchedule(long... groupTimesUs) {
        this.groupTimesUs = groupTimesUs;
        this.groups = new AdGroup[groupTimesUs.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new AdGroup();
        }
    }

    /** One group of ads, played together at its time. */
    public static final class AdGroup {
    }
}
