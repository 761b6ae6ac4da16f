/*
 * End listener holding a removal's delay, tree and source node; notifyEnd posts a DispatchRunnable
 * on a new Handler after delayMs milliseconds.
 */
package app.collection2;

import actions.EndListener;

import app.tasks.DispatchRunnable;
import app.tree.PearlTree;
import app.tree.TreeNode;

import android.os.Handler;

public final class DelayedRemoval implements EndListener {

    @Override
    public void notifyEnd() {

        // post the pending action once the delay has passed
        new Handler().postDelayed(new DispatchRunnable(this, 23), this.delayMs);
    }

    public PearlTree animParams;
    public int delayMs;

    public TreeNode animSource;

}
