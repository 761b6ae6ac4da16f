// Stand-in for ExoPlayer's Util binary searches (renamed by the build).
package app.checks;

import java.util.Arrays;

public final class ArraySearch {
    private ArraySearch() {
    }

    /**
     * The index of the first element greater than value (or equal to it when inclusive), which is
     * array.length when there is none, unless stayInBounds clamps it to the last index.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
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

    /**
     * The index of an element equal to value, or -1; with first set, the first of equal elements.
     */
    public static int binarySearchIndex(long[] array, long value, boolean first) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            return -1;
        }
        while (first && index > 0 && array[index - 1] == value) {
            index--;
        }
        return index;
    }
}
