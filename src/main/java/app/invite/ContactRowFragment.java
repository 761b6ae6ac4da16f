/*
 * Shows a notice card for the contacts flow from the NodeInfo held by its ContactsErrorHost
 * controller: the icon, the info's text as title and its title as body. The card and its dismiss
 * view get the same click listener. The removal animation runs at most once per ActionList,
 * guarded by the list's removed flag. The opening and appear animations target the inner
 * contact_row_frame view rather than the whole root.
 */
package app.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import actions.ActionList;
import app.customize.DelayedPoster;
import app.database.PearlUtils;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import nodeinfo.NodeInfo;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

public final class ContactRowFragment extends ControlledFragment<ContactsErrorHost> {

	public DelayedPoster holder;

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		holder = new DelayedPoster(R.layout.fragment_active_area, inflater, container);
		
		NodeInfo errorInfo = controller.info;

		String title = errorInfo.text;
		String subTitle = errorInfo.title;
		
		((ImageView) holder.imageView).setImageResource(errorInfo.iconResId);
		((TextView) holder.titleView).setText(title);
		((AutoResizeTextView) holder.bodyView).setText(subTitle);
		
		View dismissView = holder.dismissView;
		ViewGroup content = (ViewGroup) holder.container;
		// The container and the dismiss view share the same click action.
		dismissView.setVisibility(View.VISIBLE);
		AppUtils.setClickListeners(content, new FragmentClickListener(this, 0));
		dismissView.setOnClickListener(new FragmentClickListener(this, 0));
		
		return (ViewGroup) holder.container;
	}
	
	@Override
	public final void performAnimation(ActionList animParams, AnimationEndListener l) {
		// A null list is replaced by an empty one, so the removed check below never reads a null.
		if (animParams == null) {
			PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
			animParams = ActionList.empty();
		}
		// When the removal has already played, the listener is told at once with null so whoever
		// waits on it still continues; the animating flag is set in both branches.
		if (animParams.removed) {
			setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			l.onAnimationEnd(null);
		} else {
			setAnimating(true);
			// The flag is set before the animation starts, so a second call with the same list
			// takes the skip branch.
			animParams.removed = true;
			C_2.U(getActivity(), getView().findViewById(R.id.contact_row_frame), animParams, l);
		}
	}
	
	@Override
	public final void playOpeningAnimation(View controlledElement) {
		super.playOpeningAnimation(controlledElement.findViewById(R.id.contact_row_frame));
	}
	
	@Override
	public final void playAppearAnimation(View controlledElement, ActionList animParams) {
		super.playAppearAnimation(controlledElement.findViewById(R.id.contact_row_frame), animParams);
	}
}
