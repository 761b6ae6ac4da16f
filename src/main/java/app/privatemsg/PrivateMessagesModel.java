/*
 * Holds the state of the private messages screen: the tree item the messages belong to (may be
 * null), a role code, a dispatcher that holds the current page (primary) and the loaded messages
 * (secondary, an ArrayList), and flags the fragment reads on each refresh. onNavigate shows a new
 * PrivateMessagesFragment that carries this controller's id. loadMessages starts a background
 * request whose result goes to a MultiCallback tagged 23. When the item's tree has an owner user,
 * it requests only the messages between the current user and that user; otherwise it requests the
 * whole list.
 */
package app.privatemsg;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.background.BackgroundTask;
import app.callbacks.MultiCallback;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.notification2.TaggedDispatcher;
import app.state.UserSpaces;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

import amf.service.AmfBridge;

import controller.fragment.FragmentController;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;

public final class PrivateMessagesModel extends FragmentController {
    public final TreeNode item;
    /**
     * secondary starts as an empty ArrayList. The fragment and the row listeners read it and
     * change it in place.
     */
    public final TaggedDispatcher messages = new TaggedDispatcher(new ArrayList(), null, 7, false);
    /**
     * Set by the fragment before a full reload. While it is true, the fragment shows only the
     * progress view.
     */
    public boolean loading;
    /**
     * While false, the next refresh clears the list and reloads it. The send and reply listeners
     * set it to false.
     */
    public boolean reloadPending;
    /**
     * Set by show more, so the next refresh shows a progress footer instead of the show-more
     * button.
     */
    public boolean showProgressFooter;
    /**
     * Role code fixed at construction. Value 3 changes the send label and shows the owner buttons
     * in the fragment.
     */
    public final int role;
    public PrivateMessagesModel(int role, TreeNode item) {
        super("PrivateMessagesFragment");
        this.item = item;
        this.role = role;
    }
    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        // The controller id and the CONTROLLER_ID key are passed to build the new fragment's
        // argument bundle.
        Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
        PrivateMessagesFragment fragment = new PrivateMessagesFragment();
        fragment.W(args);
        C_2.c(fragment, activity, android.R.id.content,
                "PrivateMessagesFragment");
    }
    public final void loadMessages() {
        MultiCallback callback = new MultiCallback(this, 23);
        // The current page object is sent with the request. It is null after a full reload in the
        // fragment.
        PaginatedListAmf list = (PaginatedListAmf) messages.primary;
        AmfBridge bridge = CacheHolder.instance.contentCache;
        UserAmf user = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
        UserSpaces usNode = null;
        // A non-null item must also be a SpaceProvider for this cast to succeed.
        PearlTree tree = item == null ? null : ((SpaceProvider) item).getTree();
        if (tree != null) {
            usNode = tree.getOwnerAccount().getUser();
        }
        if (usNode == null) {
            BackgroundTask task = C_2.D("getPrivateMsgList", callback, true);
            task.execute(user, list);
        } else {
            BackgroundTask task2 = C_2.D("getPrivateMsgListBetweenUsers", callback, true);
            task2.execute(user, usNode.key, list);
        }
    }
}
