/*
 * Builds and refreshes the connect screen from the state of its ConnectController. createView
 * inflates the failure layout when state is 6, and the normal layout otherwise, and wires its
 * buttons to ConnectClickListener. onRefreshView then fills the icon, labels and texts from the
 * state, the loaded connection status and the follow flag. Every method reaches the controller
 * through a cast, so the controller must be a ConnectController.
 */
package app.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import actions.ActionList;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import panel.ReturnToGLActivityAction;

import com.google.android.gms.internal.play_billing.C_2;

import app.util.BitUtils;

public final class ConnectFragment extends ControlledFragment {
	public final String peerName;
	/**
	 * This is the space name of the signed-in user, read once when the fragment is built and used
	 * only in the state-5 message.
	 */
	public final String currentUser;

	public ConnectFragment(String string) {
		this.peerName = string;
		this.currentUser = SessionManager.instance.currentUser.getCurrentSpaceName();
	}

	@Override
	public final View createView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		View inflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup,
				isConnectFailed() ? 2131427461 : 2131427460, this);
		inflateLayout.findViewById(2131230861)
				.setOnClickListener(new ConnectClickListener(this, 0));
		// The failure layout wires only the back button; the two action buttons are set up just
		// for the normal layout.
		if (isConnectFailed()) {
			return inflateLayout;
		}
		inflateLayout.findViewById(2131230957).setOnClickListener(new ConnectClickListener(
						this, 1));
		inflateLayout.findViewById(2131230964).setOnClickListener(new ConnectClickListener(
						this, 2));
		return inflateLayout;
	}

	@Override
	public final void popBackStack() {
		// A BitUtils.ordinal value of 0 turns off back navigation, 1 to 5 return to the GL
		// activity, and anything else does nothing.
		switch (BitUtils.ordinal(((ConnectController) this.controller).state)) {
		case 0:
			setBackNavigation(false);
			return;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			ReturnToGLActivityAction.returnToGl();
			return;
		default:
			return;
		}
	}

	@Override
	public final void playAppearAnimation(View view, ActionList actionList) {
		super.playAppearAnimation(view.findViewById(2131231186), actionList);
	}

	@Override
	public final void playOpeningAnimation(View view) {
		super.playOpeningAnimation(view.findViewById(2131231186));
	}

	@Override
	public final void performAnimation(ActionList actionList,
			final AnimationEndListener animationEndListener) {
		// A null list is replaced with an empty one so the performed flag below can still be read
		// and set.
		if (actionList == null) {
			Object[] objArr = new Object[3];
			objArr[0] = "null animParams for fragment ";
			objArr[1] = ((ConnectController) this.controller).tag;
			objArr[2] = ". Using a Void placeholder.";
			PearlUtils.logSerializableTriple(objArr);
			actionList = ActionList.empty();
		}
		// The flag lets a list animate only once. A repeat call still marks the fragment as
		// animating but ends at once, passing null to the listener.
		if (actionList.performed) {
			setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			animationEndListener.onAnimationEnd(null);
			return;
		}
		setAnimating(true);
		// The flag is set before the animation starts, so a call made while it runs takes the skip
		// path.
		actionList.performed = true;
		C_2.U(m(), this.I.findViewById(2131231186), actionList,
				animationEndListener);
	}

	@Override
	public final void onRefreshView(View view) {
		String buttonText;
		int iconResId;
		// The icon and message views have different ids in the failure layout and the normal
		// layout.
		int iconViewId = isConnectFailed() ? 2131230959 : 2131230958;
		switch (BitUtils.ordinal(((ConnectController) this.controller).state)) {
		case 2:
			iconResId = 2131165486;
			break;
		case 5:
			iconResId = 2131165509;
			break;
		default:
			iconResId = 2131165838;
			break;
		}
		((ImageView) view.findViewById(iconViewId)).setImageResource(iconResId);
		switch (BitUtils.ordinal(((ConnectController) this.controller).state)) {
		case 0:
			buttonText = u(2131624302);
			break;
		case 1:
			buttonText = u(2131624176);
			break;
		case 2:
			buttonText = u(2131624246);
			break;
		case 5:
			buttonText = "";
			break;
		default:
			buttonText = u(2131624302);
			break;
		}
		// For ordinal 5 the label is empty, which leaves the button's current text in place.
		if (!buttonText.isEmpty()) {
			((Button) view.findViewById(2131230957)).setText(buttonText);
		}
		// The second button is changed only outside the failure state: ordinal 2 shows it with a
		// FragmentClickListener, 3 and 4 hide it, and others leave it as inflated.
		if (((ConnectController) this.controller).state != 6) {
			Button button = (Button) view.findViewById(2131230964);
			switch (BitUtils.ordinal(((ConnectController) this.controller).state)) {
			case 0:
			case 1:
			case 5:
				break;
			case 2:
				button.setVisibility(View.VISIBLE);
				button.setText(2131624247);
				button.setOnClickListener(new FragmentClickListener(this, 0));
				break;
			case 3:
			case 4:
				button.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		TextView textView = (TextView) view.findViewById(isConnectFailed() ? 2131230961 : 2131230960);
		String v = null;
		// Ordinals 2, 4 and 5 set both the heading and the message. Ordinal 5 fills its message
		// with the peer and current space names instead of the controller's user name.
		switch (BitUtils.ordinal(((ConnectController) this.controller).state)) {
		case 2:
			((TextView) view.findViewById(2131231183)).setText(u(2131624265));
			v = getString(2131624262, ((ConnectController) this.controller).userName);
			break;
		case 4:
			((TextView) view.findViewById(2131231183)).setText(2131625434);
			v = getString(2131625433, ((ConnectController) this.controller).userName);
			break;
		case 5:
			((TextView) view.findViewById(2131231183)).setText(u(2131624264));
			v = getString(2131624263, this.peerName, this.currentUser);
			break;
		}
		if (v != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(v);
		}
		textView = (TextView) view.findViewById(isConnectFailed() ? 2131230961 : 2131230960);
		// This block runs once the follow status has loaded, except in state 5, and overwrites the
		// heading and message set above. Example: a status ordinal of 2 shows the user name with
		// one fixed message, and ordinal 1 picks its message by isFollowing. A null or other
		// status shows a fixed heading with a message chosen by hasConnection.
		if (!(((ConnectController) this.controller).state == 5 || !((ConnectController) this.controller).statusLoaded)) {
			TextView textView2 = (TextView) view.findViewById(2131231183);
			int messageResId = ((ConnectController) this.controller).hasConnection ? 2131624277 : 2131624276;
			if (((ConnectController) this.controller).connectionStatus != null) {
				switch (((ConnectController) this.controller).connectionStatus.ordinal()) {
				case 1:
				case 2:
					textView2.setText(((ConnectController) this.controller).userName);
					if (((ConnectController) this.controller).connectionStatus != null&& ((ConnectController) this.controller).connectionStatus.ordinal() == 2) {
						messageResId = 2131624273;
					} else if (((ConnectController) this.controller).isFollowing) {
						messageResId = 2131624272;
					} else {
						messageResId = 2131624271;
					}
					break;
				default:
					textView2.setText(2131624278);
					break;
				}
			} else {
				textView2.setText(2131624278);
			}
			textView.setVisibility(View.VISIBLE);
			textView.setText(getString(messageResId, ((ConnectController) this.controller).userName));
		}
	}

	public boolean isConnectFailed() {
		return ((ConnectController) this.controller).state == 6;
	}
}
