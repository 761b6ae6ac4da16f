package timing;

import java.util.Arrays;

/** Searches in sorted arrays of times or ids. */
public final class TimingUtils {
    /**
     * The index of the first element greater than value (or, with inclusive, of the last one
     * equal to it when there is one). stayInBounds caps the result at the last index; otherwise
     * it may be the array's length.
     */
    public static int binarySearch(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = ~index;
        } else {
            while (++index < array.length && array[index] == value) {
            }
            if (inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }
}
