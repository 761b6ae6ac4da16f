/*
 * Builds the failure popup for FailureFragment and runs its animations on the popup child view
 * only. createView inflates the layout, attaches a FragmentClickListener with code 0 to the
 * background, and fills the main text, the footer text and the icon from the controller's error
 * code and node type. performAnimation plays an action list at most once, tracked by the list's
 * performed flag.
 */
package app.fragment;

import com.lansano.pearldroid.R;

import app.tree.EditablePage;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import actions.ActionList;
import debug.DebugLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.C_2;

import app.util2.AppUtils;
import app.util.BitUtils;

public final class FailureFragmentView extends ControlledFragment<FailureFragment> {
	
	@Override
	public final View createView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View v = AppUtils.inflateLayout(inflater, container, R.layout.publish_node_failure, this);		
		v.findViewById(R.id.background_host).setOnClickListener(new FragmentClickListener(this, 0));

		final TextView mainText = (TextView) v.findViewById(2131231183);
		final TextView footerText = (TextView) v.findViewById(2131231644);
		final ImageView attachmentMark = (ImageView) v.findViewById(2131231643);
		Button friendlyServerError = (Button) v.findViewById(R.id.support_button);
		// The main text is keyed on the value mapped by BitUtils.ordinal, while the footer switch
		// below is keyed on the raw code; ordinals with no case keep the layout's own text. Each
		// two-way choice depends on whether the node is an EditablePage.
		switch (BitUtils.ordinal(controller.errorCode)) {
			case 2:
			case 3:
			case 4:
				if (controller.account instanceof EditablePage) mainText.setText(2131624831);
				else mainText.setText(2131624832);
				break;
			case 5:
			case 6:
			case 17:
				if (controller.account instanceof EditablePage) mainText.setText(2131624573);
				else mainText.setText(2131624574);
				break;
			case 7:
			case 8:
			case 16:
				if (controller.account instanceof EditablePage) mainText.setText(2131624375);
				else mainText.setText(2131624376);
				break;
			case 12:
				mainText.setText(2131625119);
				break;
			case 13:
				mainText.setText(2131624545);
				break;
			case 14:
				mainText.setText(2131624164);
				break;
		}
		
		// Codes 17 and 18 share one icon but get different footers; every other code gets the
		// default footer and icon.
		switch (controller.errorCode) {
			case 18:
				footerText.setText(2131624830);
				attachmentMark.setImageResource(2131165497);
				break;
			case 17:
				footerText.setText(2131624829);
				attachmentMark.setImageResource(2131165497);
				break;
			default:
				footerText.setText(2131624828);
				attachmentMark.setImageResource(2131165461);
		}
		
		// The support button is hidden for every error code.
		friendlyServerError.setVisibility(View.GONE);
		return v;
	}

	@Override
	public final void performAnimation (ActionList animParams, AnimationEndListener listener) {		
		if (animParams == null) {
			DebugLog.toLogString("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
			animParams = ActionList.empty();
		}
		// A list that was already performed still sets the animating state, then reports the end
		// at once with null instead of animating a second time.
		if (animParams.performed) {
			setAnimating(true);
			DebugLog.toLogString("Remove animation already performed. Skipping animation.");
			listener.onAnimationEnd(null);
		} else {
			setAnimating(true);
			animParams.performed = true;
			View node = I.findViewById(R.id.popup);
			C_2.U(m(), node, animParams, listener);
		}
	}

	@Override
	public final void playOpeningAnimation(View cast) {
		super.playOpeningAnimation(cast.findViewById(R.id.popup));
	}
	
	@Override
	public final void playAppearAnimation(View cast, ActionList animParams) {
		super.playAppearAnimation(cast.findViewById(R.id.popup), animParams);
	}
}
