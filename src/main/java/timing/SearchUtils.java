package timing;

import java.util.Arrays;

/** Searches in sorted arrays of times. */
public final class SearchUtils {
    /** As TimingUtils.binarySearch: the index of the first time above value; may be the length. */
    public static int searchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        return TimingUtils.binarySearch(array, value, inclusive, stayInBounds);
    }

    /**
     * The index of the last time below value (or, with inclusive, of the first one equal to it
     * when there is one); -1 when every time is above it.
     */
    public static int searchFloor(long[] array, long value, boolean inclusive) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            return -(index + 2);
        }
        while (--index >= 0 && array[index] == value) {
        }
        return inclusive ? index + 1 : index;
    }
}
