package app.click;

import android.view.View;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.table.PageContentFragment;
import app.newtree.AddPearltreeFragment;
import app.newtree.VisibilityPresenter;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.database.PearlUtils;

/**
 * Click handler with behaviours chosen by the constructor. Mode 0 opens the credits page, mode 1
 * runs a visibility action from the add-tree fragment and mode 5 opens the premium offer.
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

    /** Mode 5: the premium offer, from a page whose content needs premium on a mobile network. */
    public ActionClickListener(int mode, PageContentFragment target, TreeNode extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
        this.owner = SessionManager.instance;
    }

    @Override public final void onClick(View view) {
        switch (mode) {
            case 5:
                owner.executor.showPickerFragment(1, 1, ((PageContentFragment) target).m());
                break;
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
            // Mode 1 lands here. prepareAction runs before the presenter is
            // executed.
            default:
            final AddPearltreeFragment fragment = (AddPearltreeFragment)this.target;
            final PearlTree tree = (PearlTree)this.extra;
            fragment.prepareAction();

            final NavigationDispatcher executor = owner.executor;
            BaseFragmentActivity hostActivity = fragment.m();
            executor.pushFragmentController(hostActivity, new VisibilityPresenter(tree, null));
            break;
        }
    }
}
