package app.duplicate;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.move.DelayedMoveTask;
import app.sync.SyncListener;
import app.tree.PearlTree;
import app.tree.TreeNode;

import java.util.Timer;

/**
 * Waits for the sync that duplicates a tree (MoveFragment.duplicateTree). Either outcome stops
 * the timeout task; the screen is shown only when the timeout had not fired yet.
 */
public final class DuplicateCallback implements SyncListener {
    public DelayedMoveTask task;
    public Timer timer;
    public SessionManager session;
    public PearlTree target;
    public BaseFragmentActivity activity;
    public TreeNode node;
    public int mode;

    @Override
    public void onSynchroSuccess() {
        boolean pending = task.cancel();
        timer.cancel();
        session.navigationController.saveLastSelectedTree(target);
        if (pending) {
            session.executor.showLinkFragment(activity, target, node, node, null, mode);
        }
    }

    @Override
    public void onSynchroError() {
        boolean pending = task.cancel();
        timer.cancel();
        if (pending) {
            session.executor.showInfoFragment(activity, node, mode);
        }
    }
}
