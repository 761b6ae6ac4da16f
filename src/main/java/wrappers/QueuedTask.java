package wrappers;

/** A task in a SequentialExecutor's queue; the wrapper lets the executor find this very entry again. */
public final class QueuedTask implements Runnable {
    public final Runnable runnable;
    public final int kind;

    public QueuedTask(Runnable runnable, int kind) {
        this.runnable = runnable;
        this.kind = kind;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
