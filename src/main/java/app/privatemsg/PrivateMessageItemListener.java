/*
 * Handles clicks on one message row, with the action code choosing what happens. Action 0 deletes
 * the message. It sends a background "deletePrivateMsg" request with the current user and the
 * message id, removes the message from the model's loaded list at once without waiting for a
 * reply, and redraws the fragment. Any other code replies: it clears the model's reload flag and
 * opens the type-selection screen in mode 2 for the message's recipient.
 */
package app.privatemsg;

import android.view.View;

import amf.service.AmfBridge;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import app.background.BackgroundTask;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.NavigationDispatcher;

import com.lansano.api.amf.note.PrivateMsgAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.List;

/**
 * Click listener of a private message; {@code action} selects what a click does.
 *
 */
public final class PrivateMessageItemListener implements View.OnClickListener {
    public final PrivateMsgAmf message;
    public final PrivateMessagesFragment fragment;
    public final int action;

    public PrivateMessageItemListener(PrivateMessagesFragment fragment,
            PrivateMsgAmf message, int action){
        super();
        this.action = action;
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void onClick(View clickedView) {
        switch(action) {
        case 0: {
            PrivateMessagesModel controller = fragment.controller;
            PrivateMessagesModel messagesCtrl = controller;
            PrivateMsgAmf amf = message;
            // A message id of 0 is treated as missing. Nothing is sent, the message stays in the
            // list, and only a log entry is written.
            if (amf.messageId != 0) {
                Object[] args = new Object[2];
                args[0] = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
                AmfBridge bridge = CacheHolder.instance.contentCache;
                int messageId = amf.messageId;
                BackgroundTask task = C_2.D("deletePrivateMsg", null, false);
                args[1] = messageId;
                // The arguments are the current user as an AMF object followed by the message id.
                task.execute(args);
                ((List) messagesCtrl.messages.secondary).remove(amf);
            } else {
                PearlUtils.logSerializablePair(
                        "trying to delete private message with null id ", amf);
            }
            // The view is redrawn in both branches, so a deleted row disappears right away.
            fragment.refreshView();
            break;
        }
        default: {
            PrivateMessagesModel controller = fragment.controller;
            // Clearing this flag makes the fragment reload the whole list on its next refresh, as
            // the screen-level send action also does.
            controller.reloadPending = false;
            int targetId = message.recipient.userId;
            NavigationDispatcher ctrl = SessionManager.instance.executor;
            BaseFragmentActivity activity = fragment.m();
            ActionList anim = ActionList.empty();
            // Mode 2 is the same value the screen-level send action uses for every role other than
            // 1 and 3.
            ctrl.showSelectTypeFragment(activity, targetId, 2, anim,
                    null);
            break;
        }
        }

    }

}
