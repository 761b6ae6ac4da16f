package app.runnable;

import app.loader.CachedRequest;

/**
 * The delayed end of a cancelled request: it may be cancelled again afterwards, and its onAbort
 * runs.
 */
public final class DelayedAction implements Runnable {
    public final CachedRequest request;
    public final int kind;

    public DelayedAction(CachedRequest request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        request.pending = false;
        request.onAbort();
    }
}
