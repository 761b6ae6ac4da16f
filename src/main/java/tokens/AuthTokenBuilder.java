/*
 * Serves two roles through the same untyped fields. As a SyncListener it holds a DelayedMoveTask,
 * a Timer, a SessionManager, an activity and tree objects. As a builder it holds the strings and
 * longs for an AuthToken. Each method casts the fields to the types it needs, so an instance works
 * only for the role it was filled for.
 */
package tokens;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.move.DelayedMoveTask;
import app.sync.SyncListener;
import app.tree.PearlTree;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.c0_2;

import java.util.Timer;

import tokendata.AuthToken;

public final class AuthTokenBuilder implements SyncListener {
    public Object tokenCreationEpochInSecs;
    public Object token;
    public Object expiresInSecs;
    public Object timer;
    public Object request;
    public int registrationStatus;
    public Object owner;

    @Override
    public void onSynchroSuccess() {
        // Both the move task and the timer are cancelled before the check, so the timer stops
        // whatever the move task's cancel reports.
        boolean zCancel = ((DelayedMoveTask) this.token).cancel();
        ((Timer) this.timer).cancel();
        SessionManager sessionManagerChecked = (SessionManager) this.owner;
        // The tree is saved as the last selected one on every success; the link screen opens only
        // when the move task's cancel returned true.
        sessionManagerChecked.navigationController.saveLastSelectedTree((PearlTree) this.expiresInSecs);
        if (zCancel) {
            sessionManagerChecked.executor.showLinkFragment((BaseFragmentActivity) this.request, (PearlTree) this.expiresInSecs, (TreeNode) this.tokenCreationEpochInSecs, (TreeNode) this.tokenCreationEpochInSecs, null, this.registrationStatus);
        }
    }

    @Override
    public void onSynchroError() {
        // On error the info screen is shown instead of the link screen, under the same check on
        // the cancel result.
        boolean zCancel = ((DelayedMoveTask) this.token).cancel();
        ((Timer) this.timer).cancel();
        if (zCancel) {
            ((SessionManager) this.owner).executor.showInfoFragment((BaseFragmentActivity) this.request, (TreeNode) this.tokenCreationEpochInSecs, this.registrationStatus);
        }
    }

    public final AuthToken build() {
        // Each missing property adds its name to the message. With status 0, expiresInSecs null
        // and a creation time set, build throws "Missing required properties: registrationStatus
        // expiresInSecs". token, timer, owner and request are passed on unchecked.
        String strConcat = this.registrationStatus == 0 ? " registrationStatus" : "";
        if (((Long) this.expiresInSecs) == null) {
            strConcat = strConcat.concat(" expiresInSecs");
        }
        if (((Long) this.tokenCreationEpochInSecs) == null) {
            strConcat = c0_2.concat(strConcat, " tokenCreationEpochInSecs");
        }
        if (strConcat.isEmpty()) {
            return new AuthToken((String) this.token, this.registrationStatus, (String) this.timer, (String) this.owner, (Long) this.expiresInSecs, (Long) this.tokenCreationEpochInSecs, (String) this.request);
        }
        throw new IllegalStateException("Missing required properties:" + strConcat);
    }
}
