/*
 * Opens the candidacy pick screen for a tree node. The node is kept for CandidacyPickFragment to
 * read through its controller. Each navigation creates a new fragment, gives it a Bundle built
 * from the controller id, and places it in android.R.id.content under the same tag the controller
 * is named with.
 */
package app.team;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import app.activity.BaseFragmentActivity;
import controller.fragment.FragmentController;
import app.tree.TreeNode;

public final class CandidacyPickNavigator extends FragmentController {
  public final TreeNode node;

  public CandidacyPickNavigator (TreeNode node) {
    super("TeamUpAddCandidacyPickFragment");
    this.node = node;
  }

  @Override
  public final void onNavigate (int controllerId, BaseFragmentActivity activity) {
    Bundle arguments = c0_2.k(controllerId, "CONTROLLER_ID");

    CandidacyPickFragment oFragment = new CandidacyPickFragment();
    oFragment.setArguments(arguments);

    C_2.c0(oFragment, activity, android.R.id.content, "TeamUpAddCandidacyPickFragment");
  }
}
