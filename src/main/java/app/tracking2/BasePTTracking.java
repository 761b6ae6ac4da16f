package app.tracking2;

import app.core.SessionManager;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;
import events.ActionEvent;
import events.Event;
import events.EventBus;
import events.Listener;

/**
 * A tracker of the session: once started it hears each navigation and each node selection, and
 * hands them on while its tracker is available.
 */
public abstract class BasePTTracking implements Listener {
    public String trackingName;
    /** The navigator whose current entry and page the tracker reads. */
    public Navigator tracker;
    public EventBus navigationBus;
    public EventBus selectionBus;

    public abstract boolean isTrackerAvailable();

    public abstract void onNavigation(NavigationEvent event);

    public abstract void onNodeSelected(ActionEvent event);

    /** Subscribes to the session's navigation and selection events. */
    public void onStart() {
        SessionManager session = SessionManager.instance;
        tracker = session.eventBus;
        navigationBus = session.eventBus;
        navigationBus.subscribe("navigationEvent", this);
        selectionBus = session.selectionEventHandler;
        selectionBus.subscribe("NEW_NODE_SELECTED", this);
    }

    @Override
    public void onEvent(Event event) {
        // The tracker may still be building (or be disabled): events are then dropped.
        if (!isTrackerAvailable()) {
            return;
        }
        if (event instanceof NavigationEvent) {
            onNavigation((NavigationEvent) event);
        } else if (event instanceof ActionEvent) {
            onNodeSelected((ActionEvent) event);
        }
    }
}
