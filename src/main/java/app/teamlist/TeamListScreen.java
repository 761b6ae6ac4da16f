/*
 * Controller whose associations list and loading flag AssociationListFragment reads and sets, with
 * a null list meaning not yet fetched. onNavigate builds a Bundle from the id and the key
 * CONTROLLER_ID, and gives it to a new AssociationListFragment. It then passes that fragment to
 * C_2.c0 with android.R.id.content and the tag TeamListFragment.
 */
package app.teamlist;

import app.activity.BaseFragmentActivity;
import controller.fragment.FragmentController;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.List;

public final class TeamListScreen extends FragmentController {
    public List associations;
    public boolean loading;

    public TeamListScreen(String tag) {
        super(tag);
    }

    @Override
    public final void onNavigate(int i, BaseFragmentActivity baseFragmentActivity) {
        Bundle bundle = c0_2.k(i, "CONTROLLER_ID");
        AssociationListFragment associationListFragment = new AssociationListFragment();
        associationListFragment.W(bundle);
        C_2.c0(associationListFragment, baseFragmentActivity, android.R.id.content, "TeamListFragment");
    }
}
