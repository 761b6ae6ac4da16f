/*
 * Opens the synchronization settings screen. onNavigate puts the controller id under CONTROLLER_ID
 * into a bundle via c0_2.k and sets it as the arguments of a new SynchronizationSettingsFragment.
 * It then passes the fragment, the activity, a container id and the fragment's tag to C_2.c.
 */
package app.settings2;

import actions.ActionList;
import android.os.Bundle;
import app.activity.BaseFragmentActivity;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

public final class SynchronizationSettingsController extends FragmentController {
    public SynchronizationSettingsController(String tag, ActionList actionList) {
        super(tag, actionList);
    }

    @Override // controller.fragment.FragmentController
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        Bundle k = c0_2.k(i, "CONTROLLER_ID");
        SynchronizationSettingsFragment synchronizationSettingsFragment = new SynchronizationSettingsFragment();
        synchronizationSettingsFragment.setArguments(k);
        C_2.c(synchronizationSettingsFragment, baseFragmentActivity, 16908290, "SynchronizationSettingsFragment");
    }
}
