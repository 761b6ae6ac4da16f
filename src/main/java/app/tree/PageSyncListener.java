/*
 * On any event, clears the browse-loader value of each direct child page of the host tree's root,
 * then posts "synchronizeEvent" with that tree on the session's content manager.
 */
package app.tree;

import app.core.SessionManager;

import events.Event;
import events.Listener;

import java.util.ArrayList;

public final class PageSyncListener implements Listener {
    public final PearlTree host;

    public PageSyncListener(PearlTree pearlTree) {
        this.host = pearlTree;
    }

    @Override
    public final void onEvent(Event event) {
        PearlTree tree = host;
        ArrayList children = tree.rootNode.children;
        int size = children.size();
        int index = 0;
        while (index < size) {
            Object child = children.get(index);
            index++;
            TreeNode node = (TreeNode) child;
            // Only page nodes return themselves from asPageNode. With the value cleared,
            // hasBrowseLogo returns false until the browse data loads again.
            if ((node.asPageNode()) != null && (node.asPageNode().getBrowseCache()) != null) {
                (node.asPageNode().getBrowseCache()).value = null;
            }
        }
        // Told on the session's sync manager, not again on the sync controller this listener hears (which looped).
        SessionManager.instance.contentManager.post("synchronizeEvent", tree);
    }
}
