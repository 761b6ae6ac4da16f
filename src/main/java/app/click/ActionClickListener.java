package app.click;

import android.view.View;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.newtree.AddPearltreeFragment;
import app.newtree.VisibilityPresenter;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.database.PearlUtils;

/**
 * Click handler with two behaviours chosen by the constructor. Mode 0 opens the credits page, and
 * mode 1 runs a visibility action from the add-tree fragment.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object extra;
    public final SessionManager owner;

    public ActionClickListener(AddPearltreeFragment target, SessionManager owner, PearlTree extra) {
        mode = 1;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    public ActionClickListener(TreeNode target, BaseFragmentActivity extra, SessionManager owner) {
        mode = 0;
        this.target = target;
        this.extra = extra;
        this.owner = owner;
    }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 0:
                TreeNode treenode = (TreeNode) target;
                BaseFragmentActivity activity = (BaseFragmentActivity)extra;

                String url = owner.storageManager.getBaseUrl() + "info/credits";

                // A page node's id replaces the tree id, so only one query parameter is sent, for
                // example "info/credits?pearlId=42".
                String options = "?treeId=" + treenode.tree.getId();
                if (treenode.asPageNode() != null) {
                    options = "?pearlId=" + treenode.asPageNode().id;
                }
                url += options;

                PearlUtils.openUrlInBrowser(activity, url);
                break;
            // Any mode other than 0 lands here. prepareAction runs before the presenter is
            // executed.
            default:
            final AddPearltreeFragment fragment = (AddPearltreeFragment)this.target;
            final PearlTree tree = (PearlTree)this.extra;
            fragment.prepareAction();

            final NavigationDispatcher executor = owner.executor;
            BaseFragmentActivity hostActivity = fragment.m();
            executor.execute(hostActivity, new VisibilityPresenter(tree, null));
            break;
        }
    }
}
