/*
 * Carries the node being moved and the optional target space for the privacy move picker. It opens
 * ChangePrivacyMoveFragment under that tag with a bundle that c0_2.k builds from the controller id
 * and the CONTROLLER_ID key.
 */
package app.fragments;

import app.activity.BaseFragmentActivity;
import app.space.model.SpaceCacheEntry;
import app.tree.TreeNode;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

public final class ChangePrivacyMoveController extends FragmentController {
    public final TreeNode node;
    /**
     * May be null; the fragment then filters with a placeholder space id of -1.
     */
    public final SpaceCacheEntry space;

    public ChangePrivacyMoveController(TreeNode node, SpaceCacheEntry space) {
        super("ChangePrivacyMoveFragment");
        this.node = node;
        this.space = space;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        android.os.Bundle param = c0_2.k(controllerId, "CONTROLLER_ID");
        ChangePrivacyMoveFragment fragment = new ChangePrivacyMoveFragment();
        fragment.setArguments(param);
        C_2.c(fragment, activity, android.R.id.content, "ChangePrivacyMoveFragment");
    }
}
