package app.touch;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.concurrent.ListNode;
import app.concurrent.LockFreeList;
import app.navigation2.RecyclerChildHelper;
import app.ui2.Indicator;
import entries.ListEntry;

/**
 * Keeps the touch entries of the scene's entities, by entity, and a lock-free pool of entries
 * that were removed, which Entity.registerTouchArea takes from before making new ones.
 */
public final class TouchManager {
    public static final TouchManager instance = new TouchManager();

    /** The pool of spare entries. */
    public static final class EntryPool {
        public final LockFreeList freeList = new LockFreeList();
    }

    /** Touch entries by entity, in registration order. */
    public final RecyclerChildHelper entries = new RecyclerChildHelper(0);
    public final EntryPool entryPool = new EntryPool();

    private long lastStepNanos;

    /**
     * Steps the actions of every entity that is in the running scene (its entry not suspended)
     * by the seconds since the previous step, and drops each action once it is done. Called on
     * the GL thread before each frame.
     */
    public void step() {
        long now = System.nanoTime();
        float dt = lastStepNanos == 0L ? 0.0F : (now - lastStepNanos) / 1.0E9F;
        lastStepNanos = now;
        ArrayList<TouchEntry> running = new ArrayList<>();
        synchronized (entries) {
            for (Object item : (ArrayList) entries.second) {
                TouchEntry entry = (TouchEntry) ((ListEntry) item).value;
                if (entry.owner != null && !entry.suspended) {
                    running.add(entry);
                }
            }
        }
        for (TouchEntry entry : running) {
            Object[] actions;
            synchronized (entry.listeners) {
                actions = entry.listeners.toArray();
            }
            for (Object item : actions) {
                Indicator action = (Indicator) item;
                action.update(dt);
                if (action.isEnabled()) {
                    synchronized (entry.listeners) {
                        int index = entry.listeners.indexOf(action);
                        if (index != -1) {
                            removeAction(index, entry);
                        }
                    }
                }
            }
        }
    }

    /** Stops the entry's action at index and drops it. */
    public void removeAction(int index, TouchEntry entry) {
        Indicator action;
        synchronized (entry.listeners) {
            action = (Indicator) entry.listeners.remove(index);
        }
        action.reset();
    }

    /** Suspends the entry, drops its listeners and owner, and gives it back to the pool. */
    public void remove(TouchEntry entry) {
        entry.suspended = true;
        synchronized (entry.listeners) {
            entry.listeners.clear();
        }
        entry.owner = null;
        LockFreeList freeList = entryPool.freeList;
        AtomicReferenceFieldUpdater spareUpdater = LockFreeList.SPARE_UPDATER;
        ListNode node;
        // Reuse a spare node if one is there, else make one.
        do {
            node = freeList.spare;
        } while (node != null && !spareUpdater.compareAndSet(freeList, node, node.next));
        if (node == null) {
            node = new ListNode();
        }
        node.value = entry;
        AtomicReferenceFieldUpdater headUpdater = LockFreeList.HEAD_UPDATER;
        ListNode head;
        do {
            head = freeList.head;
            node.next = head;
        } while (!headUpdater.compareAndSet(freeList, head, node));
    }
}
