/*
 * Drives the account-deletion flow. onNavigate shows a DeleteAccountFragment only when a user is
 * logged in; the fragment's text watchers fill password and feedback, and the fragment installs
 * callback. onSubmit then sends a "banUser" call with the user's id, the encoded password and the
 * feedback, and the result comes back through that callback. onNavigate must have run with a
 * logged user before onSubmit, because onSubmit reads userSession, which only onNavigate sets.
 */
package app.deleteaccount;

import app.core.CacheHolder;

import android.os.Bundle;

import amf.service.AmfBridge;
import app.activity.BaseFragmentActivity;
import app.background.BackgroundTask;
import app.callbacks.MultiCallback;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.tasks.CrashReporter;
import app.textedit.TextEditState;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserSpaceInfoAmf;
import com.google.android.gms.internal.play_billing.ScreenHelpers;
import com.google.android.gms.internal.play_billing.BundleUtils;

public final class DeleteAccountController extends TextEditState {
    public int controllerId;
    public String password;
    /**
     * Holds the full text of the reason field as it is typed; it stays null if that field was
     * never edited.
     */
    public String feedback;
    public MultiCallback callback;
    public UserSpaces userSession;
    public DeleteAccountController(String title) {
        super(title);
    }

    @Override
    public final String getInitialText() {
        return "";
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        SessionManager application = SessionManager.instance;
        userSession = application.currentUser;
        // With no logged user, no screen is shown and the error is reported instead of thrown.
        if (userSession == null) {
            CrashReporter.reportError("cannot delete a non-logged user");
            return;
        }
        // Hands the controller id to the fragment in its arguments under the key CONTROLLER_ID.
        Bundle args = BundleUtils.withInt(controllerId, "CONTROLLER_ID");
        DeleteAccountFragment fragment = new DeleteAccountFragment();
        fragment.setArguments(args);
        ScreenHelpers.showFragment(fragment, activity, android.R.id.content, "DeleteAccountFragment");
    }

    @Override
    public final void onSubmit(String description) {
        String pass = "";
        if (password != null) {
            UserSpaceInfoAmf info = SessionManager.instance.currentUser.spaceInfo;
            // A null password (field never edited) and a user whose space rank is 1 both send an
            // empty string. The fragment hides the password row for that same rank.
            if (info == null || info.rank != 1)
                pass = password;
        }
        int userId = (int) userSession.key.id;
        String encodedPassword = PasswordUtils.encode(pass);
        AmfBridge bridge = CacheHolder.instance.amfBridge;
        // The task's arguments are passed in the order user id, encoded password, feedback.
        BackgroundTask task = ScreenHelpers.createCall("banUser", callback, false);
        task.execute(new Object[] {userId, encodedPassword, feedback});
    }
}
