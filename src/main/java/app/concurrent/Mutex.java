package app.concurrent;

import java.util.ArrayDeque;

/**
 * A queue shared between threads: push adds at the end and pop takes from the front, returning
 * null when it is empty.
 */
public final class Mutex {
    public final ArrayDeque<Object> items = new ArrayDeque<>();

    public final synchronized void push(Object item) {
        items.addLast(item);
    }

    public final synchronized Object pop() {
        return items.pollFirst();
    }
}
