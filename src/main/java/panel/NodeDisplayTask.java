/*
 * Navigation listener that opens a panel for the node focused after navigation. It passes the
 * stored initializer and mode to ViewUtils.postPearlWindowOpening with 600 and false.
 */
package panel;

import app.navigation2.AbstractNavigationListener;
import app.navigation2.NavigationEvent;
import app.tree.TreeNode;
import app.ui.ViewUtils;

import app.geometry.Point2D;

public final class NodeDisplayTask
extends AbstractNavigationListener {
    public final Point2D panelInitializer;
    public final int mode;

    public NodeDisplayTask(Point2D panelInitializer, int mode) {
        this.panelInitializer = panelInitializer;
        this.mode = mode;
    }

    @Override
    public final void onNavigationForbidden() {
    }

    @Override
    public final void onNavigation(NavigationEvent navigationEvent) {
        // The focus node (first) must be a TreeNode, or the cast throws ClassCastException.
        ViewUtils.postPearlWindowOpening((TreeNode)navigationEvent.locationState.first, this.panelInitializer, this.mode, 600, false);
    }
}
