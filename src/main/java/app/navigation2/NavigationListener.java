package app.navigation2;

import events.Event;
import events.Listener;
import app.core.SessionManager;
import app.database.PearlUtils;
import tree.DiscoverNode;
import app.tree.TeamNode;
import paging.NavigationParams;

/**
 * Listener for {@link NavigationEvent} instances that keeps the state of the my-interests,
 * my-last-adds and my-activity navigations.
 */
public final class NavigationListener implements Listener {

    public boolean firstLoad;
    public boolean ready;
    public boolean pending;
    public NavigationParams lastFilter;
    public float lastX;
    public float lastY;
    public Navigator navigator;
    /** The load state of the list shown, and the one before; a failed load more goes back. */
    public int state;
    public int previousState;
    /** Set when a load more of my interests, or of my network, has failed. */
    public boolean myInterestsLoadMoreFailed;
    public boolean myNetworkLoadMoreFailed;

    /**
     * Both lastX and lastY go to 0.
     */
    public final void resetLastY() {
        PearlUtils.toLogString("reset lastY value");
        lastY = (lastX = 0);
    }

    @Override
    public final void onEvent(Event event) {
        if (event instanceof NavigationEvent) {
            PearlUtils.toLogString("onNavigationEvent", (NavigationEvent)event);
            NavigationEvent navigationEvent = (NavigationEvent)event;

            // reset the flags
            firstLoad = false;
            ready = false;
            pending = false;

            NavigationEntry navigation = navigationEvent.navigation;
			RecyclerChildHelper location = navigationEvent.locationState;
            if (navigation.isMyInterest()) {
                // location.second (the tree loaded) must be an InterestsTree here and a TeamNode for last adds; any
                // other type throws ClassCastException.
                firstLoad = ((DiscoverNode)location.second).hasMore;
                NavigationEntry previousNavigation = navigationEvent.previousNavigation;
                // The scroll position resets only when entering this section from elsewhere.
                // Load-more and add-one navigations keep lastX and lastY.
                if (previousNavigation == null || !previousNavigation.isMyInterest()) {
                    resetLastY();
                }
            } else if (navigation.isMyLastAdds()) {
                pending = ((TeamNode)location.second).hasMore;
                NavigationEntry previousNavigation = navigationEvent.previousNavigation;
                if (previousNavigation == null || !previousNavigation.isMyLastAdds()) {
                    resetLastY();
                }
            } else if (navigation.isMyActivity()) {
                Object myActivityTree = location.second;

                ready = SessionManager.instance.pollingManager.active;

				NavigationEntry navigation1 = navigationEvent.navigation;
                // Only the initial my-activity navigation records its params and resets the
                // scroll. Load-more keeps both, so LoadMoreRunnable reuses the stored filter.
                if (navigation1.type == NavigationType.MY_ACTIVITY_NAVIGATION) {
					lastFilter = navigation1.params;
                    resetLastY();
                }
            } else {
                // Any other navigation always resets the scroll position.
                resetLastY();
            }
        }

    }
}
