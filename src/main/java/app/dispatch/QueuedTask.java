package app.dispatch;

/**
 * Datatransport's step of storing one event for its transport context and scheduling the upload,
 * run under the store's guard (DelayedTask kind 1). Datatransport is not rebuilt: its store (the
 * I4.h_2 stand-in) keeps no events, so nothing is stored or scheduled.
 */
public final class QueuedTask implements J4.b_2 {
    public final G4.a_2 scheduler;
    public final B4.j_2 transportContext;
    public final B4.i_2 event;
    public final int attempt;

    public QueuedTask(G4.a_2 scheduler, B4.j_2 transportContext, B4.i_2 event, int attempt) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.event = event;
        this.attempt = attempt;
    }

    @Override
    public Object execute() {
        return null;
    }
}
