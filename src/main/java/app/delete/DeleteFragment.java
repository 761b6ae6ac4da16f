/*
 * Shows a confirmation pop-up for deleting a pearl or section, or for leaving a team, driven by
 * its DeleteController. createView inflates the pop_up_question layout and routes close and
 * content clicks to the fragment. onRefreshView picks the title and button texts from the
 * controller's isLeavingTeam and isSection flags and attaches a DeleteButtonListener to both
 * buttons. Animations run on the delayedAnimable child rather than the whole view, and
 * performAnimation plays a given ActionList at most once.
 */
package app.delete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import actions.ActionList;

import app.customize.DelayedPoster;
import app.database.PearlUtils;
import app.util2.AppUtils;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

public class DeleteFragment extends ControlledFragment<DeleteController> {

	/**
	 * Set by createView; onRefreshView reads its titleView and calls setIcon, so createView must
	 * run before any refresh.
	 */
	public DelayedPoster	layout;

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PearlUtils.toLogString("createView");

		this.layout = new DelayedPoster(R.layout.pop_up_question, inflater, container);

		this.layout.closeButton.setOnClickListener(new FragmentClickListener(this, 0));

		// The content view tree gets a listener built with the same argument, 0, as the close
		// button's.
		AppUtils.setClickListeners((ViewGroup) this.layout.contentView, new FragmentClickListener(this, 0));

		return (ViewGroup) this.layout.contentView;
	}

	@Override
	public final void playAppearAnimation(View contentView, ActionList animParams) {
		super.playAppearAnimation(contentView.findViewById(R.id.delayedAnimable), animParams);
	}

	@Override
	public final void playOpeningAnimation(View contentView) {
		super.playOpeningAnimation(contentView.findViewById(R.id.delayedAnimable));
	}

	@Override
	public final void performAnimation(ActionList animParams, AnimationEndListener animationEndListener) {

		// A null ActionList is replaced by an empty one so the alreadyPerformed check below cannot
		// throw.
		if (animParams == null) {
			PearlUtils.toLogString("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
			animParams = ActionList.empty();
		}

		// The flag is set on the first run. A later call with the same ActionList still marks the
		// fragment as animating, but ends at once with a null argument instead of replaying.
		if (animParams.alreadyPerformed) {
			setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			animationEndListener.onAnimationEnd(null);

		} else {
			this.setAnimating(true);
			animParams.alreadyPerformed = true;
			C_2.U(this.getActivity(), this.I.findViewById(R.id.delayedAnimable), animParams, animationEndListener);
		}
	}

	@Override
	public final void onRefreshView(View contentView) {
		PearlUtils.toLogString("update");

		// Leaving a team takes precedence over section: with both flags true, the leave-team title
		// is shown. isSection affects only the title, since the button texts fall back to the
		// pearl strings.
		this.layout.setIcon(2131165488);

		((AutoResizeTextView) this.layout.titleView).setText(
			this.controller.isLeavingTeam ? R.string.leave_team_confirmation_title :
				(this.controller.isSection ? R.string.delete_section_confirmation_title : R.string.delete_pearl_confirmation_title));

		Button button_yes = (Button) contentView.findViewById(R.id.delete_yes);
		Button button_no = (Button) contentView.findViewById(R.id.delete_no);

		button_yes.setText(
			this.controller.isLeavingTeam ? R.string.leave_team_confirmation_dialog_yes : R.string.delete_pearl_confirmation_dialog_yes);
		button_no.setText(
			this.controller.isLeavingTeam ? R.string.leave_team_confirmation_dialog_no : R.string.delete_pearl_confirmation_dialog_no);

		// Listeners are reattached on every refresh. Yes passes false and no passes true, which
		// makes DeleteButtonListener store the don't-notify preference before deleting.
		button_yes.setOnClickListener(new DeleteButtonListener(this, false));
		button_no.setOnClickListener(new DeleteButtonListener(this, true));
	}
}
