/*
 * Navigates to the developer options screen. onNavigate passes the navigation id and the key
 * "CONTROLLER_ID" to c0_2.k, gives the resulting Bundle to a new DeveloperOptionsFragment through
 * W, and passes the fragment to C_2.c with android.R.id.content and the tag
 * "DeveloperOptionsFragment".
 */
package developeroptions;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import controller.fragment.FragmentController;

public final class DeveloperOptionsController extends FragmentController {
    public DeveloperOptionsController(String tag, ActionList actionList) {
        super(tag, actionList);
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundleCreateBundle = c0_2.k(i, "CONTROLLER_ID");
        DeveloperOptionsFragment developerOptionsFragment = new DeveloperOptionsFragment();
        developerOptionsFragment.W(bundleCreateBundle);
        C_2.c(developerOptionsFragment, baseFragmentActivity, android.R.id.content, "DeveloperOptionsFragment");
    }
}
