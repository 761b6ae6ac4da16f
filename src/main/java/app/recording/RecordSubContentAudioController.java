/*
 * Fragment controller for the audio recording sub-screen. onNavigate builds a RecordAudioFragment
 * with the request code in its arguments and adds it to the activity's content area under this
 * controller's tag. onFragmentShown passes this controller to the fragment's renderState, but only
 * once the fragment's view exists. That gives the fragment access to the public recording flags
 * and resource info held here.
 */
package app.recording;

import static app.database.PearlUtils.toLogString;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.loader.TaskDispatcher;

import android.os.Bundle;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

public final class RecordSubContentAudioController extends FragmentController {
	public ResourceInfo resourceInfo;
	public boolean recordingStarted = false;
	public boolean recordingFinished = false;
	/** Set when the microphone permission is refused; the screen then shows the blocked notice. */
	public boolean paused = false;
	public final TaskDispatcher controller;

	public RecordSubContentAudioController(TaskDispatcher controller) {
		// Registers under the fragment's tag name with an empty action list.
		super("RecordSubContentAudioFragment", ActionList.empty());
		this.controller = controller;
		markInitialized();
	}

	@Override
	public final void onNavigate(int requestCode, BaseFragmentActivity baseFragmentActivity) {
		Bundle bundle = c0_2.k(requestCode, "CONTROLLER_ID");
		RecordAudioFragment fragment = new RecordAudioFragment();
		fragment.W(bundle);
		C_2.c(fragment, baseFragmentActivity, android.R.id.content, "RecordSubContentAudioFragment");
	}

	@Override
	public final void onFragmentShown(ControlledFragment controlledFragment) {
		toLogString("initialize");
		// Marked again on every show, not only in the constructor.
		markInitialized();
		final RecordAudioFragment recordAudioFragment = (RecordAudioFragment) controlledFragment;
		// only render once the fragment's view exists
		if (recordAudioFragment.I != null) {
			recordAudioFragment.renderState(this);
		}

	}
}
