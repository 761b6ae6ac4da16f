/*
 * Holds the state of the screen that confirms or refuses a team request for the host's current
 * node. The constructor captures the node, its request type and state, and picks the starting
 * step. onNavigate attaches DecideWithPickFragment, and goToStep changes the step and redraws the
 * fragment with new arguments.
 */
package app.decide;

import android.os.Bundle;

import actions.ActionList;
import androidx.fragment.app.q_2;
import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.editor.NodeInfoController;
import app.result.ResultCode;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.fragment.FragmentController;

public final class DecideWithPickController extends FragmentController {
  public Object[] stepArgs;
  public DecideStepCopy step;
  public ResultCode resultState;
  public final NodeInfoController host;
  public final TreeNode node;
  public final int nodeType;
  public final int nodeState;
  public final boolean confirm;

  public DecideWithPickController(NodeInfoController host, BaseFragmentActivity ctx, int nodeType, boolean confirm) {
    super("DecideWithPickFragment", ViewUtils.createPanelConfig(host.currentNode(), ctx));
    this.host = host;
    this.confirm = true;

    node = host.currentNode();
    this.nodeType = nodeType;
    nodeState = c0_2.teamRequestState(node);

    // A true confirm starts at STEP_PROCESS_SUCCESS (ordinal 2), which shows the status at once. A
    // false one starts at STEP_IDLE (ordinal 0), where the fragment sends the request.
    step = confirm ? DecideStepCopy.STEP_PROCESS_SUCCESS : DecideStepCopy.STEP_IDLE;
    setAnimParams(ActionList.empty());
  }

  @Override
  public final void onNavigate(int mediaGraphId, BaseFragmentActivity ctx) {
    Bundle args = c0_2.k(mediaGraphId, "CONTROLLER_ID");
    DecideWithPickFragment fragment = new DecideWithPickFragment();
    fragment.W(args);
    C_2.c0(fragment, ctx, 16908290, "DecideWithPickFragment");
  }

  public final void goToStep(DecideStepCopy step, Object... arg) {
    PearlUtils.toLogString("steping to ", step);
    // The step is stored before the check, so it changes even when the fragment is detached; only
    // stepArgs and the redraw depend on finding the fragment and on its w() check.
    this.step = step;
    q_2 fragment = findFragment();
    if (fragment != null && fragment.w()) {
      stepArgs = arg;
      refreshFragment();
    } else {
      PearlUtils.logObject("fragment detached");
      return;
    }
  }
}
