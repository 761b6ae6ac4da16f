package app.hbutton;

import app.dispatch4.ActionDispatcher;
import app.navigation2.AbstractNavigationListener;
import app.navigation2.NavigationEvent;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.geometry.Point2D;

/**
 * Behaviour depends on kind, and target must match it. Kind 0 needs an ActionDispatcher and any
 * other kind the Point2D that opens the pearl window, or the cast throws ClassCastException.
 */
public final class CallbackTask extends AbstractNavigationListener {
    public final int kind;
    // kind 0: ActionDispatcher, otherwise Point2D
    public final Object target;

    public CallbackTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onNavigationForbidden() {
        // A forbidden navigation only clears the dispatcher's target; other kinds ignore it.
        switch (kind) {
            case 0: {
                ActionDispatcher dispatcher = (ActionDispatcher) target;
                dispatcher.target = null;
                break;
            }
            default: break;
        }
    }

    @Override
    public void onNavigation(NavigationEvent event) {
        switch (kind) {
            case 0: {
                ActionDispatcher dispatcher = (ActionDispatcher) target;
                dispatcher.target = null;
                break;
            }
            default: {
                TreeNode location = (TreeNode) event.locationState.first;
                // Animates only to a non-null location that is a page node.
                if (location != null && location.asPageNode() != null) {
                    ViewUtils.postPearlWindowOpening((TreeNode) event.locationState.first, (Point2D) target, 1, 600, true);
                }
            }
        }
    }
}
