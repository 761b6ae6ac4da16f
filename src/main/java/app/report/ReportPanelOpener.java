/*
 * Opens the report panel by building a ReportFragment whose arguments come from the controller id
 * and the key CONTROLLER_ID, then handing it to C_2.c along with the activity,
 * android.R.id.content and the tag ReportPanelFragment.
 */
package app.report;

import android.os.Bundle;

import androidx.fragment.app.G_2;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import controller.fragment.FragmentController;

public final class ReportPanelOpener extends FragmentController {

    public String url;

    public ReportPanelOpener(String url, ActionList animParams) {
        super(url, animParams);
    }

    @Override
    public final void onNavigate(int id, BaseFragmentActivity activity) {
        Bundle args = c0_2.k(id, "CONTROLLER_ID");
        ReportFragment fragment = new ReportFragment();
        // The arguments are set before the fragment is flagged and handed over, so they are in
        // place when it is attached.
        fragment.W(args);
        // Flag the fragment and register it with its manager, or defer that until it is attached
        fragment.D = true;
        G_2 fragmentManager = fragment.u;
        if (fragmentManager != null) {
            fragmentManager.F.b(fragment);
        } else {
            fragment.E = true;
        }
        C_2.c(fragment, activity, android.R.id.content, "ReportPanelFragment");
    }
}
