/*
 * Holds the node and origin code for the space change menu and shows it as a ListMenuFragment
 * registered under the ChangeSpaceFragment tag, with the controller id in its arguments.
 */
package app.fragments;

import app.activity.BaseFragmentActivity;
import app.util.BitUtils;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

public final class ChangeSpaceController extends FragmentController {
    public boolean pending;
    public final TreeNode node;
    public final int origin;

    public ChangeSpaceController(int action, TreeNode node) {
        super("ChangeSpaceFragment");
        this.node = node;
        this.origin = action;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        android.os.Bundle param = c0_2.k(controllerId, "CONTROLLER_ID");
        ListMenuFragment fragment = new ListMenuFragment();
        fragment.setArguments(param);
        // The ordinal of origin picks the C_2 helper: 0 uses c0, 1 and 2 use c, and any other
        // ordinal shows nothing.
        switch (BitUtils.ordinal(origin)) {
            case 0:
                C_2.c0(fragment, activity, android.R.id.content, "ChangeSpaceFragment");
                break;
            case 1:
            case 2:
                C_2.c(fragment, activity, android.R.id.content, "ChangeSpaceFragment");
                break;
        }
    }
}
