package app.concurrent;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A pool kept as two lock-free stacks: head holds the nodes with pooled values, spare the emptied
 * nodes that can be reused. Callers swap the heads with the updaters.
 */
public final class LockFreeList {
    public static final AtomicReferenceFieldUpdater HEAD_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeList.class, ListNode.class, "head");
    public static final AtomicReferenceFieldUpdater SPARE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeList.class, ListNode.class, "spare");

    public volatile ListNode head;
    public volatile ListNode spare;
}
