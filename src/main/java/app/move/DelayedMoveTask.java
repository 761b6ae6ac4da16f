/*
 * Timer task that MoveFragment.duplicateTree schedules to fire after ten seconds. When it runs, on
 * the timer's thread, it opens the link fragment through the session's executor for the stored
 * tree, passing the node as both source and shown node with code 16.
 */
package app.move;

import java.util.TimerTask;

import app.core.SessionManager;
import app.activity.BaseFragmentActivity;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;

public final class DelayedMoveTask extends TimerTask {

    public final SessionManager app;
    public final BaseFragmentActivity target;
    public final TreeNode node;
    public final PearlTree tree;

    @Override
    public final void run() {
        NavigationDispatcher executor = app.executor;
        BaseFragmentActivity target = this.target;
        PearlTree tree = this.tree;
        TreeNode node = this.node;
        executor.showLinkFragment(target, tree, node, node, null, 16);
    }

    public DelayedMoveTask(SessionManager app, BaseFragmentActivity target, PearlTree tree, TreeNode node) {
        super();
        this.app = app;
        this.target = target;
        this.tree = tree;
        this.node = node;
    }
}
