/*
 * Builds the screen where a candidacy target is picked for the controller's node. createView
 * inflates the layout, sets its title and wires the close view to FragmentClickListener kind 0. It
 * then starts a TreeElementsController restricted to the node's team filters plus two extra
 * exclusions, and the picker's results come back through ChangePrivacyCallback kind 1. The appear,
 * opening and scripted animations all act on the same child view, and performAnimation runs a
 * given ActionList at most once.
 */
package app.team;

import com.lansano.pearldroid.R;
import fragment.TeamFilter;

import app.tree.view2.TreeElementsController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import actions.ActionList;
import anim.AnimParams;
import base.AppCallback;
import app.fragments.ChangePrivacyCallback;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import ui.ViewHelper;

import java.util.EnumSet;

public final class CandidacyPickFragment extends ControlledFragment<CandidacyPickNavigator> {

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = ViewHelper.inflate(inflater, container, R.layout.fragment_candidacy_pick, this);
		((AutoResizeTextView) view.findViewById(2131231183)).setText(getResources().getString(2131624816));
		view.findViewById(2131230861).setOnClickListener(new FragmentClickListener(this, 0));
		// The set starts from the node's own filters. Adding to an EnumSet does nothing when the
		// flag is already there, so both exclusions hold whatever forNode returned.
		EnumSet<TeamFilter> options = TeamFilter.forNode(controller.node, true);
		options.add(TeamFilter.NO_DROPZONE);
		options.add(TeamFilter.NO_NEW_TREE);
		// Picker results come back through ChangePrivacyCallback kind 1.
		TreeElementsController picker = new TreeElementsController(inflater, view, new ChangePrivacyCallback(this, 1));
		picker.setFilters(options);
		picker.show();
		return view;
	}

	@Override
	public final void playAppearAnimation(View view, ActionList animParams) {
		super.playAppearAnimation(view.findViewById(2131231186), animParams);
	}

	@Override
	public final void playOpeningAnimation(View view) {
		super.playOpeningAnimation(view.findViewById(2131231186));
	}

	@Override
	public final void performAnimation(ActionList animParams, AnimationEndListener listener) {
		// A null argument is logged and replaced by the none placeholder, so the performed check
		// below never reads null.
		if (animParams == null) {
			AppCallback.warnParts("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
			animParams = AnimParams.none();
		}
		// An ActionList that already ran is not played again. The fragment is still marked as
		// animating, and the listener is called at once with null so the caller's chain goes on.
		if (animParams.performed) {
			setAnimating(true);
			AppCallback.warn("Remove animation already performed. Skipping animation.");
			listener.onAnimationEnd(null);
			return;
		}
		setAnimating(true);
		// The flag is set before the animation starts, so a second call with the same ActionList
		// takes the skip branch.
		animParams.performed = true;
		C_2.U(getHostActivity(), I.findViewById(2131231186), animParams, listener);
	}
}
