package app.analytics;

import app.tracking2.BasePTTracking;
import app.navigation2.NavigationEvent;
import events.ActionEvent;

/**
 * The session's Matomo tracker. The Matomo tracker itself is built off the main thread by
 * DelayedTask kind 5, which leaves it null when analytics are disabled in the properties.
 */
public final class AnalyticsManager extends BasePTTracking {
    public P7.b_2 tracker;

    public boolean isTrackerAvailable() {
        return tracker != null;
    }

    // Analytics are not rebuilt: navigation and selection are not reported anywhere.
    public void onNavigation(NavigationEvent event) {
    }

    public void onNodeSelected(ActionEvent event) {
    }
}
