/*
 * The compose screen for WritePrivateMsgFragment. createView inflates the layout, caps the input
 * at 5000 characters, picks a title from the mode ordinal, and wires the top button, the send
 * button and the editor action to listeners. sendMessage normalises the text and starts a single
 * or batched send request, shows the progress bar, and runs a moderation check. When the
 * controller refreshes, onRefreshView swaps the button and progress bar according to the
 * controller's flags, and once sent or failed is set it hands control to handleMode. The animation
 * overrides all aim at the private_message_content subview rather than the whole layout.
 */
package app.privatemsg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.activity.BaseFragmentActivity;
import amf.service.AmfBridge;
import app.message.ContextualMessage;
import app.message.MessageDuration;
import app.promo.ViewActionListener;
import app.contacts.EditorActionDispatcher;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.util.BitUtils;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import actions.ActionList;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class WritePrivateMsgView extends ControlledFragment<WritePrivateMsgFragment> {
	
	/**
	 * These views are assigned in createView, and onResume, onRefreshView and sendMessage assume
	 * that has already run.
	 */
	public EditText messageInput;
	public Button sendButton;
    public ProgressBar progressBar;

    @Override
    public void onResume() {
    	super.onResume();
    	// Focus is requested before the keyboard is shown, so the keyboard opens for this input.
    	messageInput.requestFocus();
    	DrawableUtils.showKeyboard(messageInput);
    }
    
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		v = AppUtils.inflateLayout(inflater, container, R.layout.write_private_msg, this);
		DrawableUtils.setAdjustPan(getHostActivity());
		
		v.findViewById(R.id.private_message_layout).setVisibility(View.VISIBLE);
		sendButton = (Button) v.findViewById(R.id.private_message_send);
		progressBar = (ProgressBar) v.findViewById(R.id.private_message_progress_bar);
		messageInput = (EditText) v.findViewById(R.id.private_message_input);

		// The same 5000 limit is checked again in sendMessage, but there it applies after the text
		// is trimmed and newlines are expanded.
		C_2.setMaxLength(messageInput, 5000);

		int title;
		// Ordinal 0 and unknown values get the create title, 1 and 2 get the write title, and 3
		// and 4 get the contextual title.
		switch (BitUtils.ordinal(controller.mode)) {
		case 0:
			title = R.string.private_msg_title_create;
			break;
		case 1:
		case 2:
			title = R.string.private_msg_title_write;
			break;
		case 3:
		case 4:
			title = R.string.private_msg_title_contextual;
			break;
		default:
			title = R.string.private_msg_title_create;
			break;
		}

		((AutoResizeTextView) v.findViewById(R.id.private_message_title)).setText(title);
		sendButton.setText(R.string.private_msg_send);

		// Focus is dropped here and taken again in onResume. The cursor is placed after any text
		// already present.
		messageInput.clearFocus();
		messageInput.setSelection(messageInput.getText().length());

		// Listeners
		v.findViewById(R.id.top_alt_button).setOnClickListener(new FragmentClickListener(this, 0));

		sendButton.setOnClickListener(new ViewActionListener(this, 8));

		messageInput.setOnEditorActionListener(new EditorActionDispatcher(this, 6));

		return v;
	}
	
	@Override
	public void popBackStack() {
		// In modes 3 and 4, the back action hides the keyboard and goes through handleMode, which
		// resumes renderers and pops (3) or opens the info panel (4). Every other mode passes
		// false to setBackNavigation.
		switch (BitUtils.ordinal(controller.mode)) {
		case 3:
		case 4:
			DrawableUtils.hideKeyboard(messageInput);
			controller.handleMode(getHostActivity());
			break;
		default:
			ControlledFragment.setBackNavigation(false);
			break;
		}
	}

	public void playAppearAnimation(View target, ActionList animParams) {
		super.playAppearAnimation(target.findViewById(R.id.private_message_content), animParams);
	}
	
	public void playOpeningAnimation(View source) {
		super.playOpeningAnimation(source
				.findViewById(R.id.private_message_content));
	}

	@Override
	public void performAnimation(ActionList animParams, AnimationEndListener endListener) {
		// A null list is replaced by an empty one after logging, so the code below never
		// dereferences null.
		if (animParams == null) {
			PearlUtils.logSerializableTriple("null animParams for fragment ",
					controller.tag, ". Using a Void placeholder.");
			animParams = ActionList.empty();
		}

		// The performed flag lets each ActionList animate only once. A second call still sets
		// animating and calls endListener at once with null, so anything waiting on the end still
		// proceeds.
		if (animParams.performed) {
			setAnimating(true);
			PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
			endListener.onAnimationEnd(null);
		} else {
			setAnimating(true);
			animParams.performed = true;
			C_2.U(getHostActivity(), I
					.findViewById(R.id.private_message_content), animParams,
					endListener);
		}
	}

	@Override
	public void popFromStack() {
		// The keyboard is hidden before the fragment leaves the stack, while messageInput is still
		// attached.
		DrawableUtils.hideKeyboard(messageInput);
		super.popFromStack();
	}
	
	@Override
	public void onRefreshView(View view) {
		// While sending, the button is blanked and hidden and the progress bar is shown. Otherwise
		// the button is restored, and sent is checked before failed, so sent wins if both are set.
		if (controller.sending) {
			sendButton.setText("");
			sendButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			sendButton.setText(R.string.private_msg_send);
			sendButton.setVisibility(View.VISIBLE);
			if (controller.sent) {
				PearlUtils.toLogString("success");
				controller.handleMode(getHostActivity());
			} else if (controller.failed) {
				PearlUtils.toLogString("failure");
				BaseFragmentActivity activity = getHostActivity();
				// On failure handleMode runs first, and the failure message is shown afterwards on
				// the same activity.
				controller.handleMode(activity);
				ContextualMessage feedManager = SessionManager.instance.feedManager;
	        	// Each dimension is truncated to int before subtracting, for example 48.6 and 16.4
	        	// give 48 - 16 = 32.
	        	int x = (int) activity.getResources().getDimension(R.dimen.sliding_panel_margin_left) - (int) activity.getResources().getDimension(R.dimen.central_space_input_padding_right);
				feedManager.showMessage(activity, R.string.private_msg_failure, 
						MessageDuration.TEMPORARY, x);
			}
		}
	}


	public void sendMessage() {
		// Trimming happens before the replacement, so outer newlines are dropped. For example, "
		// hi\nthere\n" becomes "hi<br>there".
		String message = messageInput.getText().toString().trim().replaceAll("\n", "<br>"); 
		// The length test counts the expanded text. For example, 4999 typed characters containing
		// two newlines become 5005 and nothing is sent. Empty or whitespace-only input is also
		// ignored.
		if (message.length() <= 5000 && !message.equals("")) {
			sendButton.setText("");
			sendButton.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			DrawableUtils.hideKeyboard(messageInput);

			// The flag is set before the request starts, so a refresh during the request keeps the
			// progress bar up.
			controller.sending = true;
			ArrayList<Integer> recipientIds = controller.recipientIds;
			int recipientId;
			AmfBridge contentCache = CacheHolder.instance.contentCache;
			UserAmf myProfile = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
			// Exactly one recipient goes through sendPrivateMsg with [null, message] and callback
			// mode 0. Any other count, zero included, builds one message per recipient and goes
			// through sendPrivateMsgs with mode 1, so an empty list sends an empty batch.
			if (recipientIds.size() == 1) {
				// Special case: one recipient
				recipientId = recipientIds.get(0);
				Object[] params = new Object[] {
						null, 
						AmfBridge.createPrivateMsgAmf(myProfile, recipientId, message, 0)
				};
				C_2.D("sendPrivateMsg", new SendPrivateMsgCallback(controller, 0), false).execute(params);
			} else {
				// Several recipients
				List<PrivateMsgAmf> amfs = new LinkedList<PrivateMsgAmf>();
				for (int recipient : recipientIds) {
					amfs.add(AmfBridge.createPrivateMsgAmf(myProfile, recipient, message, 0));
				}
				C_2.D("sendPrivateMsgs", new SendPrivateMsgCallback(controller, 1), false).execute(amfs);
			}
			
    		// The moderation check runs right after the request is issued, without waiting for its
    		// result, and it receives the <br>-expanded text.
    		ActionPolicy.checkForModeration(getHostActivity().k(),
    				message, null, null, recipientIds, 7);
			
		}
	}

}
