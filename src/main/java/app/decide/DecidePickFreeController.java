/*
 * Controller for the screen where the user picks a tree for a team request. onNavigate builds a
 * PickFreeFragment from a Bundle made with the media graph id and attaches it under the tag
 * "DecidePickFreeFragment". StepListener later stores step arguments in args and refreshes that
 * fragment.
 */
package app.decide;

import app.activity.BaseFragmentActivity;
import app.editor.NodeInfoController;
import app.result.RequestState;
import app.result.TeamRequestManager;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;
import app.util.BitUtils;

import android.os.Bundle;

public final class DecidePickFreeController extends FragmentController {
  public final int controllerId;
  /**
   * StepListener fills this with an empty array when a tree is picked, right before
   * refreshFragment.
   */
  public Object[] args;
  public final NodeInfoController host;

  public DecidePickFreeController(NodeInfoController host, int controllerId) {
    super("DecidePickFreeFragment");
    this.host = host;
    this.controllerId = controllerId;
    c0_2.teamRequestState(host.currentNode());
    PearlTree tree = ((SpaceProvider) host.currentNode()).getTree();
    RequestState bestRequest = TeamRequestManager.findBestRequest(tree);
    BitUtils.matches(1, bestRequest.computeStatus());
  }

  @Override
  public final void onNavigate(int mediaGraphId, BaseFragmentActivity ctx) {
    Bundle args = c0_2.k(mediaGraphId, "CONTROLLER_ID");
    PickFreeFragment fragment = new PickFreeFragment();
    fragment.W(args);
    C_2.c0(fragment, ctx, 16908290, "DecidePickFreeFragment");
  }
}
