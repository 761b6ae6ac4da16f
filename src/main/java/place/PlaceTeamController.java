package place;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.tree.TreeNode;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

/**
 * Places a node in a tree that the user picks: copyMode tells a copy from a move in the texts of
 * the success panel, which goes back to origin.
 */
public final class PlaceTeamController extends FragmentController {
    public final TreeNode node;
    public final int origin;
    public final boolean copyMode;

    public PlaceTeamController(TreeNode node, int origin, boolean copyMode) {
        super("PlaceTeamFragment");
        this.node = node;
        this.origin = origin;
        this.copyMode = copyMode;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
        PlaceTeamFragment fragment = new PlaceTeamFragment();
        fragment.W(args);
        C_2.c0(fragment, activity, 16908290, "PlaceTeamFragment");
    }
}
