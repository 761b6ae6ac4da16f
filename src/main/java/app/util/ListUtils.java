package app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** Adds item at the end of list, made when list is null; returns the list. */
    public static List append(List list, Object item) {
        if (list == null) {
            list = new ArrayList();
        }
        list.add(item);
        return list;
    }
}
