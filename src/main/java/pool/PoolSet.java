/*
 * Per-thread set of object pools; current returns the calling thread's set, created on its first
 * call.
 */
package pool;

public final class PoolSet {
    public static final PoolLocal local = new PoolLocal(0);
    public ObjectPool pointPool;
    public ObjectPool quadPool;
    public ObjectPool sextetPool;
    public ObjectPool matrixPool;

    public static PoolSet current() {
        return (PoolSet) local.get();
    }
}
