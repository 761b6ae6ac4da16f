/*
 * Runs one of two user calls chosen by kind, both with the target user's NodeId and an
 * ActionCallback that is given this task twice. Kind 0 executes canSendPrivateMessage with the
 * current user converted to a UserAmf, followed by the target. Every other kind executes
 * loadUserProfile with the target and false.
 */
package app.loader;

import amf.service.AmfBridge;
import app.actions.ActionCallback;
import app.background.BaseTask;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.tree.NodeId;

import com.google.android.gms.internal.play_billing.C_2;

public final class UserProfileLoader extends BaseTask {
    public final int kind;
    public final NodeId user;

    public UserProfileLoader(NodeId nodeId, int i) {
        super(1);
        this.kind = i;
        this.user = nodeId;
    }

    @Override
    public final void runNext() {
        AmfBridge amfBridge;
        switch (this.kind) {
            case 0:
                Object[] objArr = new Object[2];
                objArr[0] = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
                amfBridge = CacheHolder.instance.userCache;
                objArr[1] = this.user;
                C_2.D("canSendPrivateMessage", new ActionCallback(1, this, this), false).execute(objArr);
                return;
            default:
                amfBridge = CacheHolder.instance.userCache;
                ActionCallback actionCallback = new ActionCallback(2, this, this);
                Object[] objArr2 = new Object[]{this.user, Boolean.FALSE};
                C_2.D("loadUserProfile", actionCallback, false).execute(objArr2);
                return;
        }
    }
}
