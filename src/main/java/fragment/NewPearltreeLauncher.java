/*
 * Controller that opens NewPearltreeFragment in the parent option's container. It keeps the option
 * and the tree the new pearltree is placed from, and the fragment reads both through its
 * controller field.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.media.session.a_2;

import app.activity.BaseFragmentActivity;
import app.tree.PearlTree;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

public final class NewPearltreeLauncher extends FragmentController {
    public final a_2 parent;
    public final PearlTree tree;

    public NewPearltreeLauncher(a_2 parent, PearlTree pearlTree) {
        super("NewPearltreeFragment");
        this.parent = parent;
        this.tree = pearlTree;
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        // The fragment gets a bundle built from the controller id and the key CONTROLLER_ID, and
        // is shown in the parent's container under the tag NewPearltreeFragment.
        Bundle bundle = c0_2.k(i, "CONTROLLER_ID");
        NewPearltreeFragment fragment = new NewPearltreeFragment();
        fragment.W(bundle);
        C_2.c(fragment, baseFragmentActivity, this.parent.containerId(), "NewPearltreeFragment");
    }
}
