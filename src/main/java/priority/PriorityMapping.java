/*
 * Converts between Priority constants and the ints 0, 1 and 2 in both directions, using two tables
 * filled once in the static initializer; an input missing from a table throws instead of yielding
 * a default.
 */
package priority;

import android.util.SparseArray;

import com.google.android.gms.internal.play_billing.c0_2;

import java.util.HashMap;

import y4.Priority;

/**
 * Maps priority values to int values and back.
 */
public abstract class PriorityMapping {

    public static final SparseArray<Priority> valueToPriority;
    public static final HashMap<Priority, Integer> priorityToValue;

    static {
        valueToPriority = new SparseArray<>();
        priorityToValue = new HashMap<>();
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        // The reverse table is built from the forward one, so the two agree; HashMap iteration
        // order is unspecified, and SparseArray.append still places keys that arrive out of order.
        for (Priority priority: priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static int getValue(Priority priority) {
        Integer value = priorityToValue.get(priority);
        // Also reached for a null priority, since the map holds no null key.
        if(value == null){
            throw new IllegalStateException("PriorityMapping is missing known Priority value "+ priority);
        }
        return value;
    }

    public static Priority getPriority(int value) {
        Priority priority = valueToPriority.get(value);
        if(priority == null){
            // For example, getPriority(5) throws IllegalArgumentException with a message built by
            // c0_2.messageWithValue.
            throw new IllegalArgumentException(c0_2.messageWithValue(value, "Unknown Priority for value "));
        }
        return priority;
    }
}
