/*
 * Relays each event to a DelayedPoster: kind 0 posts it on every event, and every other kind
 * cancels it.
 */
package app.navigation;

import app.customize.DelayedPoster;
import events.Event;
import events.Listener;

public final class ActionListener implements Listener {

    public final int kind;
    public final DelayedPoster action;

    public ActionListener(DelayedPoster action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override public void onEvent(Event e) {
        switch (kind) {
        case 0:
            action.post();
            return;
        default:
            action.cancel();
            return;
        }
    }
}
