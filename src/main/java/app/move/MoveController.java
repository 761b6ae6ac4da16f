/*
 * Holds the node and modes for one MoveFragment and decides, on navigation, whether a server check
 * must come first. A bookmarked node that has a model sends canDuplicateTreeFromTextbookWorld with
 * the model's hit count and the current user's key. CanDuplicateCallback answers that request,
 * sets duplicateAllowed and then shows the fragment. Any other node shows the fragment at once
 * without touching duplicateAllowed.
 */
package app.move;

import controller.fragment.FragmentController;

import app.tree.TreeNode;

import actions.ActionList;

import com.google.android.gms.internal.play_billing.C_2;

import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.core.SessionManager;

public final class MoveController extends FragmentController {

    public final TreeNode node;
    public final int moveMode;
    public final int index;
    public boolean duplicateAllowed;

    @Override
    public final void onNavigate(int arg1, BaseFragmentActivity target) {
        TreeNode node = this.node;
        if (node.isBookmarked() && node.getModel() != null) {
            Object[] params = new Object[]{node.getModel().getHitCount(), SessionManager.instance.currentUser.key};
            AmfBridge bridge = CacheHolder.instance.feedCache;
            CanDuplicateCallback callback = new CanDuplicateCallback(this, arg1, target);
            C_2.D("canDuplicateTreeFromTextbookWorld", callback, false).execute(params);
        } else {
            MoveFragment.show(arg1, moveMode, target);
        }
    }

    /**
     * Move mode 2 always uses ActionList.defaults() and ignores animParameters. For other modes, a
     * null animParameters leaves the animation parameters unset here.
     */
    public MoveController(TreeNode node, int moveMode, int index, ActionList animParameters) {
        super("MoveFragment");
        this.node = node;
        this.moveMode = moveMode;
        this.index = index;
        if (moveMode == 2) {
            ActionList params = ActionList.defaults();
            setAnimParams(params);
        } else if (animParameters != null) {
            setAnimParams(animParameters);
        }
    }
}
