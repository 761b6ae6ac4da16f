/*
 * Controller for the workspace popup. onNavigate creates a WorkspaceFragment carrying this
 * controller's id under "CONTROLLER_ID", then passes it with the content container id and a debug
 * tag to the helper. The fragment reads state while building its view, so state must be assigned
 * before navigation.
 */
package app.settings2;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import controller.fragment.FragmentController;

/** Controller of the workspace information popup. */
public final class WorkspaceScreen extends FragmentController {

    /**
     * Null until a caller sets it. WorkspaceFragment reads its canInvite flag for both the title
     * and the invite button.
     */
    public WorkspaceState state;

    public WorkspaceScreen(String analyticsLabel, ActionList params) {
        super(analyticsLabel, params);
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        WorkspaceFragment controlledFragment = new WorkspaceFragment();
        controlledFragment.setArguments(bundle);

        String TAG = "MyWorkspaceFragment"; // tag debug entry for fragment
        C_2.c(controlledFragment, activity, android.R.id.content, TAG);
    }
}
