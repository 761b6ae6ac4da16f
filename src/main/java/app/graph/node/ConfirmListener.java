package app.graph.node;

import app.audio.RecordAudioFragment;
import app.net2.DrawableUtils;
import app.pincode.DialogCallback;
import controller.fragment.ControlledFragment;

/**
 * A confirmation asked by a screen. Kind 6: leaving the audio recorder while it records; a
 * confirmed leave stops the recording and goes back, a cancel stays on the screen.
 */
public class ConfirmListener implements DialogCallback {
	public final Object owner;
	public final int kind;

	public ConfirmListener(Object owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public void onConfirmed() {
		if (kind == 6) {
			RecordAudioFragment fragment = (RecordAudioFragment) owner;
			DrawableUtils.hideKeyboard(fragment.rootView);
			fragment.S().setRequestedOrientation(13);
			DrawableUtils.hideKeyboard(fragment.S());
			fragment.recorder.stopRecording();
			ControlledFragment.setBackNavigation(false);
		}
	}

	@Override
	public void onCancelled() {
	}
}
