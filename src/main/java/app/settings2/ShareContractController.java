/*
 * Opens the plan notice screen. onNavigate builds an arguments bundle from the controller id with
 * c0_2.k and sets it on a new PlanNoticeFragment. It then hands the fragment, the activity, a
 * container id and the tag ShareContractHelperFragment to C_2.c.
 */
package app.settings2;

import actions.ActionList;
import android.os.Bundle;
import app.activity.BaseFragmentActivity;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

public final class ShareContractController extends FragmentController {

    public ShareContractController(String tag, ActionList actionList) {
        super(tag, actionList);
    }

    @Override
    public final void onNavigate(int controller_id, BaseFragmentActivity context) {
        Bundle args = c0_2.k(controller_id, "CONTROLLER_ID");
        PlanNoticeFragment planNoticeFragment = new PlanNoticeFragment();
        planNoticeFragment.setArguments(args);
        C_2.c(planNoticeFragment, context, 16908290, "ShareContractHelperFragment");
    }
}
