/*
 * Builds the congratulation popup from the controller's mode, destination, tree and options.
 * createView picks the button labels and icon, then switches on BitUtils.ordinal(mode) to set the
 * texts and attach CongratsClickListener instances; their codes select the action for the main
 * button, the corner button and the icon. popFromStack switches on the same ordinal to choose how
 * to leave: pop the back fragment, continue the controller, change back navigation or call
 * ReturnToGLActivityAction.returnToGl. Animations run on the popup child view only, once per
 * action list.
 */
package app.fragment;

import app.space.model.SpaceCacheEntry;

import com.lansano.pearldroid.R;

import app.tree.EditablePage;
import app.tree.PearlTree;
import app.core.SessionManager;
import app.util2.AppUtils;
import actions.ActionList;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import debug.DebugLog;
import panel.ReturnToGLActivityAction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.C_2;

import app.util.BitUtils;

public final class NodeInfoFragment extends ControlledFragment<CongratsFragment> {
	
	@Override
	public final View createView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout = R.layout.publish_node_congrats_0;
		View v = AppUtils.inflateLayout(inflater, container, layout, this);		
		v.findViewById(R.id.background_host).setOnClickListener(new CongratsClickListener(this, 0));
		
		final Button mainButton = (Button) v.findViewById(R.id.secondary_button);
		final TextView mainText = (TextView) v.findViewById(R.id.main_text);
		final TextView footerText = (TextView) v.findViewById(R.id.footer_text);
		final Button cornerButton = (Button) v.findViewById(R.id.main_button);
		final ImageView attachmentMark = (ImageView) v.findViewById(R.id.floating_attachment);
		
		PearlTree destTree = controller.tree;
		int dest = controller.mode;
		// The corner label checks raw modes 2 and 1 first; the destination type matters only for
		// other modes. These tests use the raw mode, not the ordinal used below.
		if (dest == 2) cornerButton.setText(R.string.button_edit_now);
		else if (dest == 1) cornerButton.setText(R.string.button_publish_and_get_collections);
		else if (controller.destination instanceof EditablePage) cornerButton.setText(R.string.button_publish_and_edit);
		else cornerButton.setText(R.string.button_publish_and_browse);
		
		// Modes other than 1 and 2 keep the layout's own main-button label.
		if (controller.mode == 2) mainButton.setText(R.string.button_skip);
		else if (controller.mode == 1) mainButton.setText(R.string.button_skip_for_now);
		
		// A null tree falls back to the plain attachment mark; only a shared tree gets the other
		// drawable.
		if (destTree == null ? false : destTree.isShared()) attachmentMark.setImageResource(R.drawable.spud);
		else attachmentMark.setImageResource(R.drawable.attachment_mark);
		
		// Each branch sets the texts and then binds listeners. In most branches one dismiss
		// listener instance is shared by the main button and the icon, so both taps give the same
		// code. Ordinals with no case, such as 16 and 17, leave the texts unchanged and bind no
		// button listeners.
		switch (BitUtils.ordinal(controller.mode)) {
		
			// Ordinals 0 and 1 differ only in their texts and corner code (7 versus 8); the icon
			// gets no listener here.
			case 0:
				if (controller.destination instanceof EditablePage) mainText.setText(2131625047);
				else mainText.setText(2131625049);
				footerText.setText(2131625050);
				cornerButton.setOnClickListener(new CongratsClickListener(this, 7));
				mainButton.setOnClickListener(new CongratsClickListener(this, 1));
				break;	
			
			case 1:
				if (controller.destination instanceof EditablePage) mainText.setText(2131625046);
				else mainText.setText(2131625048);
				footerText.setText(2131625050);
				cornerButton.setOnClickListener(new CongratsClickListener(this, 8));
				mainButton.setOnClickListener(new CongratsClickListener(this, 1));
				break;	
				
			case 2:
			case 4: {
				// The text depends on the destination type and on whether the tree is the current
				// user's root; the non-root texts go through u(...).
				if (controller.destination instanceof EditablePage) {
					if (destTree.isCurrentUserRoot()) mainText.setText(2131624822);
					else mainText.setText(u(2131624821));
				} else {
					if (destTree.isCurrentUserRoot()) mainText.setText(2131624824);
					else mainText.setText(u(2131624823));
				}
				footerText.setText(2131624827);
				cornerButton.setOnClickListener(new CongratsClickListener(this, 6));
				CongratsClickListener dismiss = new CongratsClickListener(this, 1);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
				
			case 3: {
				mainText.setText(u(2131624825));
				footerText.setText(2131624826);
				cornerButton.setOnClickListener(new CongratsClickListener(this, 6));
				CongratsClickListener dismiss = new CongratsClickListener(this, 1);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
			
			// The footer set first is a default that the editable-by-author branches overwrite.
			// Here the dismiss code is 4 and the corner code is 5, not the 1 and 6 that most other
			// branches use.
			case 5:
			case 6: {
				footerText.setText(2131624569);
				if (controller.destination instanceof EditablePage) {
					if (destTree.isCurrentUserRoot()) {
						mainText.setText(2131624564);
					} else if (destTree.isEditableByAuthor()) {
						footerText.setText(2131624827);
						mainText.setText(2131624565);
					} else mainText.setText(v(2131624563, destTree.getDisplayName()));
				} else {
					if (destTree.isCurrentUserRoot()) {
						mainText.setText(2131624567);
					} else if (destTree.isEditableByAuthor()) {
						footerText.setText(2131624827);
						mainText.setText(2131624568);
					} else mainText.setText(v(2131624566, destTree.getDisplayName()));
				}
				cornerButton.setOnClickListener(new CongratsClickListener(this, 5));
				CongratsClickListener dismiss = new CongratsClickListener(this, 4);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
			
			// Unlike 5 and 6, the footer here depends on the destination type first; for a
			// non-editable destination, all three tree cases get the same footer.
			case 7:
			case 8: {
				if (controller.destination instanceof EditablePage) {
					footerText.setText(2131624373);
					if (destTree.isCurrentUserRoot()) {
						mainText.setText(2131624368);
					} else if (destTree.isEditableByAuthor()) {
						footerText.setText(2131624827);
						mainText.setText(2131624369);
					} else mainText.setText(v(2131624367, destTree.getDisplayName()));
				} else {
					footerText.setText(2131624827);
					if (destTree.isCurrentUserRoot()) {
						mainText.setText(2131624371);
					} else if (destTree.isEditableByAuthor()) {
						mainText.setText(2131624372);
					} else mainText.setText(v(2131624370, destTree.getDisplayName()));
				}
				cornerButton.setOnClickListener(new CongratsClickListener(this, 6));
				CongratsClickListener dismiss = new CongratsClickListener(this, 1);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
				
			case 9:
			case 10:
			case 18: {
				if (controller.destination instanceof EditablePage) {
					footerText.setText(2131624048);
					mainText.setText(2131624043);
				} else {
					footerText.setText(2131624048);
					if (destTree.isCurrentUserRoot()) mainText.setText(u(2131624045));
					else mainText.setText(v(controller.mode == 19 
							? (SessionManager.instance.currentUser.isAdmin() ? 2131624047 : 2131624046) : 2131624044, destTree.getDisplayName()));
				}
				cornerButton.setOnClickListener(new CongratsClickListener(this, 6));
				CongratsClickListener dismiss = new CongratsClickListener(this, 1);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
				
			case 11: {
				footerText.setText(2131624053);
				mainText.setText(2131624052);
				// Ordinal 11 sets its own icon drawable, replacing the one chosen above.
				attachmentMark.setImageResource(2131165984);
				cornerButton.setOnClickListener(new CongratsClickListener(this, 6));
				CongratsClickListener dismiss = new CongratsClickListener(this, 1);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
			
			case 12: {
				footerText.setText(2131625117);
				if (destTree.isCurrentUserRoot()) {
					mainText.setText(2131625115);
				} else if (destTree.isEditableByAuthor()) {
					mainText.setText(2131625116);
				} else mainText.setText(v(2131625114, destTree.getDisplayName()));
				cornerButton.setOnClickListener(new CongratsClickListener(this, 6));
				CongratsClickListener dismiss = new CongratsClickListener(this, 1);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
			
			case 13:
			case 14: {
				// options may be null; the text then comes from u(...) alone, otherwise from
				// v(...) with the entry's name. The corner and dismiss codes are 3 and 2 here.
				SpaceCacheEntry free = controller.options;
				if (free == null) mainText.setText(u(2131624571));
				else mainText.setText(v(2131624562, free.getName()));
				footerText.setText(2131624570);
				cornerButton.setOnClickListener(new CongratsClickListener(this, 3));
				CongratsClickListener dismiss = new CongratsClickListener(this, 2);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
				
			case 15: {
				footerText.setText(2131624378);
				mainText.setText(2131624377);
				attachmentMark.setImageResource(2131165984);
				cornerButton.setOnClickListener(new CongratsClickListener(this, 6));
				CongratsClickListener dismiss = new CongratsClickListener(this, 1);
				mainButton.setOnClickListener(dismiss);
				attachmentMark.setOnClickListener(dismiss);
				break;
			}
		}
		
		return v;
	}

	@Override
	public final void performAnimation (ActionList animParams, AnimationEndListener listener) {		
		if (animParams == null) {
			DebugLog.toLogString("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
			animParams = ActionList.empty();
		}
		// Same once-only rule as the failure popup: performed is set before the animation starts,
		// so a second call with the same list goes straight to the listener.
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

	@Override
	public final void popFromStack () {		
		// Uses the same ordinal as createView; any ordinal not listed, such as 16 or 17, makes
		// this method do nothing.
		int ctrl = BitUtils.ordinal(controller.mode);
		switch (ctrl) {
			case 0:
			case 1:
				SessionManager.instance.executor.popBackFragment(false);
				break;
			case 5:
			case 6:
				controller.continueToNext();
				break;
			case 7:
				// Ordinal 7 only changes back navigation, while its sibling 8 calls returnToGl
				// like the other listed ordinals.
				ControlledFragment.setBackNavigation(false);
				break;
			case 13:
			case 14:
				controller.continueWithoutSelection();
				break;
			case 2:
			case 3:
			case 4:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 15:
			case 18:
				ReturnToGLActivityAction.returnToGl();
				break;
		}
	}

	@Override
	public final void popBackStack () {
		// From the edit star no node info is under the congrats page: the page leaves to the map.
		if (!m().k().K("NodeInfoFragment", -1, 0)) ReturnToGLActivityAction.returnToGl();
	}
}
