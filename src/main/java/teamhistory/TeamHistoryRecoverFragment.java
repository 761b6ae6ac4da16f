/*
 * Shows the recover screen for a team history item and renders its controller's state. createView
 * inflates the layout and keeps the action button. bindControllerView sets the title and the
 * button's listener. refreshControllerView picks the image and message from state and from whether
 * the item is available. The animation methods skip an animation list that has already been
 * performed.
 */
package teamhistory;

import app.database.PearlUtils;
import app.promo.ViewActionListener;
import app.util2.AppUtils;

import actions.ActionList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentClickListener;
import controller.fragment.FragmentController;

public final class TeamHistoryRecoverFragment
    extends AutoControllerFragment<TeamHistoryRecoverController> {
  public Button actionButton;

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = AppUtils.inflateLayout(inflater, container,
        2131427498, this);
    actionButton = (Button) view.findViewById(2131231586);
    actionButton.setText(getResources().getString(2131625351));

    view.findViewById(2131230861).setOnClickListener(new FragmentClickListener(this, 0));

    return view;
  }

  @Override
  public void playAppearAnimation(View view, ActionList actionList) {
    super.playAppearAnimation(view.findViewById(2131231186), actionList);
  }

  @Override
  public void playOpeningAnimation(View view) {
    super.playOpeningAnimation(view.findViewById(2131231186));
  }

  @Override
  public void performAnimation(ActionList animParams, AnimationEndListener callback) {
    if(animParams == null){
      PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
      animParams = ActionList.empty();
    }

    // A list already marked performed skips the animation and calls the callback at once with
    // null. Otherwise the list is marked before the animation starts, so it runs only once.
    if (animParams.performed) {
      setAnimating(true);
      PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
      callback.onAnimationEnd(null);
    } else {
      setAnimating(true);
      animParams.performed = true;
      C_2.U(getActivity(), I.findViewById(2131231186), animParams, callback);
    }
  }

  @Override
  public FragmentController createController(Bundle intent) {
    // A controller created here has no item, so every message choice below checks item for null
    // before calling isAvailable.
    return new TeamHistoryRecoverController(ActionList.empty(), null);
  }

  @Override
  public void bindControllerView(FragmentController controller, View view) {
    TeamHistoryRecoverController ctrl = (TeamHistoryRecoverController) controller;
    AutoResizeTextView title = (AutoResizeTextView) view.findViewById(2131231183);
    title.setText(2131625356);
    title.setVisibility(View.VISIBLE);
    actionButton.setOnClickListener(new ViewActionListener(this, 26));
  }

  @Override
  public void refreshControllerView(FragmentController controller) {
    TeamHistoryRecoverController ctrl = (TeamHistoryRecoverController) controller;
    // The action button shows only in state 2, which is the state every new controller starts in.
    if (((TeamHistoryRecoverController) controller).state == 2) {
      actionButton.setVisibility(View.VISIBLE);
    } else {
      actionButton.setVisibility(View.INVISIBLE);
    }

    int state = ((TeamHistoryRecoverController) controller).state;
    View containerView = I;
    TextView messageView = (TextView) containerView.findViewById(2131231589);
    ImageView imageView = (ImageView) containerView.findViewById(2131231585);
    // States 1, 2 and 4 each have their own image and pair of messages, and any other state uses
    // the last branch. In every branch, an item that is null or not available gets the second
    // message of the pair. For example, state 4 with an item whose category is 3 shows the second
    // state-4 message.
    if (state == 1) {
      imageView.setImageResource(2131165496);
      if (ctrl.item != null && ctrl.item.isAvailable()) {
        messageView.setText(getResources().getString(2131625355));
      } else {
        messageView.setText(getResources().getString(2131625350));
      }
    } else if (state == 2) {
      // States 2 and 4 use the same image and differ only in their messages.
      imageView.setImageResource(2131165488);
      if (ctrl.item != null && ctrl.item.isAvailable()) {
        messageView.setText(getResources().getString(2131625353));
      } else {
        messageView.setText(getResources().getString(2131625348));
      }
    } else if (state == 4) {
      imageView.setImageResource(2131165488);
      if (ctrl.item != null && ctrl.item.isAvailable()) {
        messageView.setText(getResources().getString(2131625354));
      } else {
        messageView.setText(getResources().getString(2131625349));
      }
    } else {
      imageView.setImageResource(2131165461);
      if (ctrl.item != null && ctrl.item.isAvailable()) {
        messageView.setText(getResources().getString(2131625352));
      } else {
        messageView.setText(getResources().getString(2131625347));
      }
    }
    messageView.setVisibility(View.VISIBLE);
  }
}
