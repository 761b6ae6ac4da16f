/*
 * Holds the node and action code for the screen telling the user a privacy change is not allowed.
 * It opens ChangePrivacyForbiddenFragment under that tag, with the controller id in the fragment's
 * arguments.
 */
package app.fragments;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.util.BitUtils;
import app.database.PearlUtils;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.FragmentController;

public final class ChangePrivacyForbiddenController extends FragmentController {
    public final TreeNode node;
    public final int action;

    public ChangePrivacyForbiddenController(int action, TreeNode node) {
        super("ChangePrivacyForbiddenFragment");
        this.node = node;
        this.action = action;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        PearlUtils.toLogString("display make private");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("CONTROLLER_ID", controllerId);
        ChangePrivacyForbiddenFragment fragment = new ChangePrivacyForbiddenFragment();
        fragment.setArguments(bundle);
        // The ordinal of action picks the C_2 helper: 0 uses c0, 1 and 2 use c, and any other
        // ordinal shows no fragment at all.
        switch (BitUtils.ordinal(action)) {
            case 0:
                C_2.c0(fragment, activity, android.R.id.content, "ChangePrivacyForbiddenFragment");
                break;
            case 1:
            case 2:
                C_2.c(fragment, activity, android.R.id.content, "ChangePrivacyForbiddenFragment");
                break;
        }
    }
}
