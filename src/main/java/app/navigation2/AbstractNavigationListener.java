package app.navigation2;

import events.Event;
import events.Listener;

/**
 * Abstract methods for objects that are sending requests to the {@link Navigator} and want to get a
 * notification on the result of the query.
 */
public abstract class AbstractNavigationListener implements Listener {

    public abstract void onNavigationForbidden();

    public abstract void onNavigation(NavigationEvent navigationEvent);

    /**
     * One-shot: both subscriptions are dropped before handling, so this listener sees at most one
     * result. The event data must be the Navigator. Any type other than "navigationEvent" counts
     * as forbidden.
     */
    @Override
    public final void onEvent(Event event) {
		NavigationEvent navEvent = (NavigationEvent)event;
		Navigator navigator = (Navigator)event.getData();
        navigator.unsubscribe("navigationEvent", this);
        navigator.unsubscribe("navigationForbiddenEvent", this);
        if(event.getType().equals("navigationEvent")) {
			this.onNavigation(navEvent);
		} else {
			this.onNavigationForbidden();
		}
    }
}
