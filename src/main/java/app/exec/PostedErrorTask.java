package app.exec;

import app.database.PearlUtils;

/**
 * A failure handed over to a worker's thread: when it runs there, the failure of the owner's work
 * (of the given kind) is reported. fatal tells whether the owner can go on.
 */
public final class PostedErrorTask implements Runnable {
    public final Object owner;
    public final Exception exception;
    public final int kind;
    public final boolean fatal;

    public PostedErrorTask(Object owner, Exception exception, int kind, boolean fatal) {
        this.owner = owner;
        this.exception = exception;
        this.kind = kind;
        this.fatal = fatal;
    }

    @Override
    public void run() {
        PearlUtils.logTagged(exception, "work of kind " + kind + " failed for " + owner + (fatal ? " (fatal)" : ""));
    }
}
