package app.concurrent;

/**
 * A node of a LockFreeList: the pooled value and the node after it.
 */
public final class ListNode {
    public volatile ListNode next;
    public volatile Object value;
}
