package app.hbutton;

import app.dispatch4.ActionDispatcher;
import app.navigation2.AbstractNavigationListener;
import app.navigation2.NavigationEvent;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.belravo.VisualGraphView;

/**
 * Behaviour depends on kind, and target must match it. Kind 0 needs an ActionDispatcher and any
 * other kind a VisualGraphView, or the cast throws ClassCastException.
 */
public final class CallbackTask extends AbstractNavigationListener {
    public final int kind;
    // kind 0: ActionDispatcher, otherwise VisualGraphView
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
                TreeNode location = (TreeNode) event.locationState.location;
                // Animates only to a non-null location that is a page node.
                if (location != null && location.asPageNode() != null) {
                    ViewUtils.animateNodeTo((TreeNode) event.locationState.location, (VisualGraphView) target, 1, 600, true);
                }
            }
        }
    }
}
