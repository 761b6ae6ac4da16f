package app.touch;

import android.view.View;

import app.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;

/**
 * Exposes parts of one host view to accessibility services as virtual views: a subclass lists
 * their ids and fills the node info of each.
 */
public abstract class ExploreByTouchHelper {
    public final View host;

    public ExploreByTouchHelper(View host) {
        this.host = host;
    }

    /** Adds the id of every virtual view currently shown. */
    public abstract void getVisibleVirtualViews(List virtualViewIds);

    /** Fills the description, bounds and actions of one virtual view. */
    public abstract void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat nodeInfo);
}
