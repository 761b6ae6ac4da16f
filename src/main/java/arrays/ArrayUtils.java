package arrays;

/**
 * Abstract class with only static members, so it is never instantiated.
 */
public abstract class ArrayUtils {
   public static final int[] EMPTY_INT_ARRAY = new int[0];
   public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

   // Searches the first size elements; returns the index of value, or ~insertionPoint if absent.
   public static final int binarySearchInt(int size, int value, int[] array) {
      t7.ArgumentChecks.checkNotNullParameter(array, "array");
      int low = 0;
      int high = size - 1;

      while(low <= high) {
         // + binds tighter than >>>, and the unsigned shift halves the sum correctly even when low
         // + high overflows int.
         int mid = low + high >>> 1;
         int midValue = array[mid];
         if (midValue < value) {
            low = mid + 1;
         } else {
            // Reached only when midValue >= value, so this means equal; with duplicates, any
            // matching index may be returned.
            if (midValue <= value) {
               return mid;
            }

            high = mid - 1;
         }
      }

      // ~low is always negative (low 0 gives -1), so a miss never collides with a found index.
      return ~low;
   }

   // Searches the first size elements; returns the index of value, or ~insertionPoint if absent.
   public static final int binarySearchLong(long[] array, int size, long value) {
      t7.ArgumentChecks.checkNotNullParameter(array, "array");
      int low = 0;
      int high = size - 1;

      while(low <= high) {
         int mid = low + high >>> 1;
         long midValue = array[mid];
         if (midValue < value) {
            low = mid + 1;
         } else {
            if (midValue <= value) {
               return mid;
            }

            high = mid - 1;
         }
      }

      return ~low;
   }
}
