/*
 * Holds the pick type and target, which PickFragment reads through its controller. On navigation
 * it creates that fragment with arguments built from the key.
 */
package app.pick;

import app.activity.BaseFragmentActivity;

import app.tree.TreeNode;

import app.util.BitUtils;

import controller.fragment.FragmentController;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import android.os.Bundle;

public final class PickController extends FragmentController {
    public final int pickType;
    public final TreeNode pickTarget;

    public PickController(int pickType, TreeNode node) {
        super("PickController");
        this.pickTarget = node;
        this.pickType = pickType;
    }

    @Override
    public final void onNavigate(int key, BaseFragmentActivity activity) {
        Bundle args = c0_2.k(key, "CONTROLLER_ID");
        PickFragment fragment = new PickFragment();
        fragment.setArguments(args);

        // Ordinal 0 and ordinal 1 each call a different C_2 method with android.R.id.content and
        // the controller's tag. Any other ordinal does nothing after the arguments are set.
        int type = BitUtils.ordinal(this.pickType);
        if (type == 0) {
            C_2.c0(fragment, activity, android.R.id.content, tag);
        } else if (type == 1) {
            C_2.c(fragment, activity, android.R.id.content, tag);
        }
    }
}
