/*
 * Turns navigation events into the view-only message. When the tree in the event's location state
 * is edit restricted it asks the session's ContextualMessage for a permanent view-only message;
 * otherwise, when the tree in the event's location is restricted, it clears the permanent message.
 */
package app.message;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.navigation2.NavigationEvent;
import app.tree.PearlTree;
import events.Event;
import events.Listener;

import com.lansano.pearldroid.R;

public final class NavigationEventListener implements Listener {
    @Override
    public final void onEvent(Event event) {
        if (event.getType() == "navigationEvent") {
            NavigationEvent navEvent = (NavigationEvent) event;
            SessionManager sessionManager = SessionManager.instance;
            ContextualMessage feedManager = sessionManager.feedManager;
            final PearlTree loadedTree = (PearlTree) navEvent.locationState.second;
            if (loadedTree != null && loadedTree.isEditRestricted()) {
                BaseFragmentActivity activity = sessionManager.currentActivity;
                // Nothing is shown without a current activity, since showMessage requires one.
                if (activity != null) {
                    feedManager.showMessage(activity, R.string.message_viewonly, MessageDuration.PERMANENT, 0);
                }
            } else {
                // Also reached when the location-state tree is null; clearing changes nothing when
                // no permanent message is visible, because clearPermanentMessage returns early.
                PearlTree unloadedTree = (PearlTree) navEvent.location.second;
                if (unloadedTree != null && unloadedTree.isEditRestricted()) {
                    feedManager.clearPermanentMessage();
                }
            }
        }
    }
}
