package app.message;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;

import com.lansano.pearldroid.ui.gl.GLActivity;

/**
 * One fixed contextual message (a string resource), shown for a while in the current screen when
 * show() is called. Only the graph screen has the message container, so elsewhere it is logged.
 */
public final class NoticeMessage {
    public final ContextualMessage owner;
    public final int messageResId;

    public NoticeMessage(ContextualMessage owner, int messageResId) {
        this.owner = owner;
        this.messageResId = messageResId;
    }

    public final void show() {
        BaseFragmentActivity activity = SessionManager.instance.currentActivity;
        if (activity instanceof GLActivity) {
            owner.showMessage(activity, messageResId, MessageDuration.TEMPORARY, 0);
        } else {
            PearlUtils.toLogString("no screen to show message", messageResId);
        }
    }
}
