package app.touch;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.concurrent.ListNode;
import app.concurrent.LockFreeList;
import app.navigation2.RecyclerChildHelper;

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
