package app.navlisteners;

import app.core.SessionManager;
import app.dispatch4.ActionDispatcher;
import app.navigation2.Navigator;
import events.Event;
import events.Listener;

/**
 * Hears the end of a navigation that an ActionDispatcher posted, allowed or forbidden: it stops
 * listening, and the dispatcher forgets the entry, so the same navigation may be posted again
 * (it is refused only while it runs).
 */
public final class NavigationListener implements Listener {
    public final ActionDispatcher owner;
    public final int kind;

    public NavigationListener(ActionDispatcher owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onEvent(Event event) {
        Navigator navigator = SessionManager.instance.eventBus;
        navigator.unsubscribe("navigationEvent", this);
        navigator.unsubscribe("navigationForbiddenEvent", this);
        owner.target = null;
    }
}
