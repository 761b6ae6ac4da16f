/*
 * Looks a controller's pearltree up again from its stored id and wakes the screen it drives. On
 * onReset, each kind reads pearltreeId, asks the current user's world-tree dispatcher for the
 * tree, stores the result on the controller and checks it is non-null. If the current activity is
 * that controller's screen, it calls onControllerActive and then onControllerResumed.
 */
package app.resource;

import android.graphics.Typeface;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.ui.ViewUtils;
import com.lansano.pearldroid.ui.share.ShareNewPearltreeActivity;
import com.lansano.pearldroid.ui.share.SharePlacePearltreeActivity;
import com.lansano.pearldroid.ui.share.SharePlacePearltreeForDocumentActivity;

/**
 * Looks up the pearltree again for one of three controllers, chosen by kind. 0 is
 * ShareNewPearltreeController, 1 is SharePlacePearltreeController, and any other value is
 * SharePlacePearltreeForDocumentController. The controller passed in must match kind, or the cast throws
 * ClassCastException.
 */
public final class ShareTaskStarter extends ViewUtils {

    public final int kind;
    public final ActivityController controller;

    public ShareTaskStarter(ActivityController controller, int n) {
        this.kind = n;
        this.controller = controller;
    }

    // Resolves the target pearltree of the controller, then refreshes its activity if shown
    @Override
    public void onReset() {
        BaseFragmentActivity activity;
        NodeId nodeId;
        switch (this.kind) {
            case 0:
                SessionManager manager = SessionManager.instance;
                UserSpaces user = manager.currentUser;
                NavigationDispatcher dispatcher = user.getWorldTree().dispatcher;
                ShareNewPearltreeController controller =
                        (ShareNewPearltreeController) this.controller;
                // pearltreeId was narrowed to int when the controller was built, so it is wrapped
                // back into a NodeId here. A bundle without PEARLTREE_ID gives 0.
                nodeId = new NodeId(controller.pearltreeId);
                // Storing the result in pending gives a controller rebuilt from a Bundle its tree
                // back.
                controller.pending = dispatcher.getTreeByPearlId(nodeId);
                PearlTree pearlTree = controller.pending;
                Assertions.checkNotNull(pearlTree);
                activity = manager.currentActivity;
                // Only the matching screen is refreshed; a missing or different activity is left
                // alone, though the tree is stored either way.
                if (activity != null && activity instanceof ShareNewPearltreeActivity) {
                    // Active comes before resumed, the same order in all three kinds.
                    activity.onControllerActive();
                    activity.onControllerResumed();
                }
                return;
            case 1:
                SessionManager manager2 = SessionManager.instance;
                UserSpaces user2 = manager2.currentUser;
                NavigationDispatcher dispatcher2 = user2.getWorldTree().dispatcher;
                SharePlacePearltreeController controller2 =
                        (SharePlacePearltreeController) this.controller;
                nodeId = new NodeId(controller2.pearltreeId);
                // Same steps as kind 0, with the result stored in pearltree instead of pending.
                controller2.pearltree = dispatcher2.getTreeByPearlId(nodeId);
                PearlTree pearlTree2 = controller2.pearltree;
                Assertions.checkNotNull(pearlTree2);
                activity = manager2.currentActivity;
                if (activity != null && activity instanceof SharePlacePearltreeActivity) {
                    activity.onControllerActive();
                    activity.onControllerResumed();
                }
                return;
            default:
                SessionManager manager3 = SessionManager.instance;
                UserSpaces user3 = manager3.currentUser;
                NavigationDispatcher dispatcher3 = user3.getWorldTree().dispatcher;
                SharePlacePearltreeForDocumentController controller3 =
                        (SharePlacePearltreeForDocumentController) this.controller;
                nodeId = new NodeId(controller3.pearltreeId);
                controller3.pearltree = dispatcher3.getTreeByPearlId(nodeId);
                PearlTree pearlTree3 = controller3.pearltree;
                Assertions.checkNotNull(pearlTree3);
                activity = manager3.currentActivity;
                // Only SharePlacePearltreeForDocumentActivity is refreshed for this kind.
                if (activity != null && activity instanceof SharePlacePearltreeForDocumentActivity) {
                    activity.onControllerActive();
                    activity.onControllerResumed();
                }
        }
    }

    // No kind follows positions or fonts.

    @Override
    public void onPositionChanged(int index) {
    }

    @Override
    public void onFontChanged(Typeface typeface) {
    }
}
