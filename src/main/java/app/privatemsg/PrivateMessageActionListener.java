/*
 * Handles clicks on the controls of the private messages screen, with the behaviour chosen by the
 * action code given at construction. Action 0 opens the default star view for the model's item.
 * Action 1 asks for the next page of messages and shows a progress footer. Any other code starts a
 * new message. A new message goes to the type-selection screen for the owner of the item's tree
 * when there is one. Otherwise it goes to a send-private-message screen whose send mode comes from
 * the model's role. All navigation uses the session's shared NavigationDispatcher.
 */
package app.privatemsg;

import android.view.View;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.util.BitUtils;

import com.lansano.pearldroid.ui.velnolix.StarModelBase;
import com.lansano.pearldroid.ui.velnolix.privatemessage.SendPrivateMessageDealer;
import com.lansano.pearldroid.ui.velnolix.privatemessage.SendPrivateMessageModel;

import messaging.MessageActionType;

/**
 * Click listener of the private messages screen; {@code action} selects what a click does.
 */
public final class PrivateMessageActionListener implements View.OnClickListener {
    public final PrivateMessagesFragment fragment;
    public final int action;

    public PrivateMessageActionListener(PrivateMessagesFragment fragment,
            int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View clickedView) {
        switch(action) {
        case 0: {
            NavigationDispatcher ctrl = SessionManager.instance.executor;
            ctrl.showDefaultStar(fragment.m(),
                    fragment.controller.item);
            break;
        }
        case 1: {
            PrivateMessagesModel controller = fragment.controller;
            // Set before loading so that the refresh below draws a progress-bar footer instead of
            // the show-more button.
            controller.showProgressFooter = true;
            controller.loadMessages();
            fragment.refreshView();
            break;
        }
        default: {
            PrivateMessagesModel controller = fragment.controller;
            // While this flag is false, the fragment's next refresh clears the list and reloads
            // it, so the list is fresh when this screen is shown again.
            controller.reloadPending = false;
            UserSpaces usNode = null;
            TreeNode node = controller.item;
            // A non-null item must also be a SpaceProvider for this cast to succeed. A null item,
            // or a tree with no owner user, leads to the send-message branch below.
            PearlTree tree = node == null ? null : ((SpaceProvider) node).getTree();
            if (tree != null) {
                usNode = tree.getOwnerAccount().getUser();
            }
            if (usNode != null) {
                int type =  controller.role;
                // Role 1 maps to mode 1 and role 3 to mode 3. Any other role, for example 0 or 2,
                // maps to mode 2.
                int spaceMode = type == 1 ? 1 :
                        type == 3 ? 3 : 2;
                int remoteId = (int) usNode.key.id;
                NavigationDispatcher dealer = SessionManager.instance.executor;
                BaseFragmentActivity activity = fragment.m();
                ActionList anim = ActionList.empty();
                dealer.showSelectTypeFragment(activity,
                        remoteId, spaceMode, anim, null);
            } else {
                StarModelBase starModel = new SendPrivateMessageModel(
                        MessageActionType.SEND_PRIVATE_MESSAGE);
                SendPrivateMessageDealer sendPrivateMessageDealer = new SendPrivateMessageDealer();
                int sendMode;
                // The ordinal of the role picks the send mode in reverse order: ordinal 0 gives 3,
                // 1 gives 2, 2 gives 1, and any other value gives 0.
                switch (BitUtils.ordinal(controller.role)) {
                case 0:
                    sendMode = 3;
                    break;
                case 1:
                    sendMode = 2;
                    break;
                case 2:
                    sendMode = 1;
                    break;
                default:
                    sendMode = 0;
                    break;
                }
                sendPrivateMessageDealer.sendMode = sendMode;
                NavigationDispatcher ctrl = SessionManager.instance.executor;
                // The model is marked ready before the dispatcher receives it together with its
                // dealer.
                starModel.ready = true;
                ctrl.showVelnoLix(fragment.m(),
                        starModel,
                        sendPrivateMessageDealer, null, true);
            }
        }
        }

    }

}
