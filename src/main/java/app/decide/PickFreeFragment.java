/*
 * Screen for picking the tree that a team item goes into. createView inflates the layout and sets
 * its heading and a ClickHandler with code 13. It then shows a TreeElementsController filtered for
 * the host's current node, whose picks go to a StepListener of kind 0. Animations run on a single
 * child view and are skipped if their ActionList was already performed.
 */
package app.decide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import actions.ActionList;
import app.database.PearlUtils;
import app.profile.ClickHandler;
import app.tree.view2.TreeElementsController;
import app.util2.AppUtils;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import fragment.TeamFilter;

import java.util.EnumSet;

public final class PickFreeFragment extends ControlledFragment<DecidePickFreeController> {
  @Override
  public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragmentView = AppUtils.inflateLayout(inflater, container, 2131427512, this);
    ((TextView) fragmentView.findViewById(2131231183)).setText(2131624816);
    fragmentView.findViewById(2131230861).setOnClickListener(new ClickHandler(this, 13));
    // The node-based filter set is extended here and handed to the list before show is called.
    EnumSet filters = TeamFilter.forNode(this.controller.host.currentNode(), true);
    filters.add(TeamFilter.NO_DROPZONE);
    filters.add(TeamFilter.NO_NEW_TREE);
    // Kind 0 makes StepListener treat this fragment as its owner and take the pick-free path.
    TreeElementsController tlc = new TreeElementsController(inflater, fragmentView, new StepListener(this, getHostActivity(), 0));
    tlc.setFilters(filters);
    tlc.show();
    return fragmentView;
  }

  @Override
  public final void playAppearAnimation(View root, ActionList append) {
    super.playAppearAnimation(root.findViewById(2131231186), append);
  }

  @Override
  public final void playOpeningAnimation(View root) {
    super.playOpeningAnimation(root.findViewById(2131231186));
  }

  @Override
  public final void performAnimation(ActionList actionData, AnimationEndListener listener) {
    if (actionData == null) {
      PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
      actionData = ActionList.empty();
    }
    // Same one-shot rule as the decide screen: a list already performed ends at once with a null
    // result.
    if (actionData.performed) {
      this.setAnimating(true);
      PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
      listener.onAnimationEnd(null);
    } else {
      this.setAnimating(true);
      actionData.performed = true;
      C_2.U(this.getHostActivity(), this.I.findViewById(2131231186), actionData, listener);
    }
  }
}
