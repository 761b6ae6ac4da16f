package sync;

import events.SimpleEvent;

/** Posted on the event bus when the user's account and spaces have been synchronized. */
public final class SyncEvent extends SimpleEvent {
    public SyncEvent() {
        super("sync_event");
    }
}
