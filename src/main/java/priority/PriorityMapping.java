package priority;

import android.util.SparseArray;

import com.google.android.gms.internal.play_billing.c0_2;

import java.util.HashMap;

import y4.c;

/**
 * Maps priority values to int values and back.
 */
public abstract class PriorityMapping {

    public static final SparseArray<c> valueToPriority;
    public static final HashMap<c, Integer> priorityToValue;

    static {
        valueToPriority = new SparseArray<>();
        priorityToValue = new HashMap<>();
        priorityToValue.put(c.DEFAULT, 0);
        priorityToValue.put(c.VERY_LOW, 1);
        priorityToValue.put(c.HIGHEST, 2);
        for (c priority: priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    public static int getValue(c priority) {
        Integer value = priorityToValue.get(priority);
        if(value == null){
            throw new IllegalStateException("PriorityMapping is missing known Priority value "+ priority);
        }
        return value;
    }

    public static c getPriority(int value) {
        c priority = valueToPriority.get(value);
        if(priority == null){
            throw new IllegalArgumentException(c0_2.m(value, "Unknown Priority for value "));
        }
        return priority;
    }
}
