package app.graph.node;

/**
 * What a request of a multiple import reports back to: the task waiting on it (target), with the
 * number of items it asked for.
 */
public final class TaskHolder {
    public final int count;
    public Object target;

    public TaskHolder(int count) {
        this.count = count;
    }

    public TaskHolder(int count, Object target) {
        this.count = count;
        this.target = target;
    }
}
