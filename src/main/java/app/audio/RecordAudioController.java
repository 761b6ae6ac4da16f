/*
 * Controller for the audio recording screen. onNavigate creates a RecordAudioFragment that carries
 * the controller id in its arguments. onFragmentShown marks the controller initialized and has
 * that fragment redraw from this controller. The fragment reads noAudioPermission to choose
 * between a permission explanation and the recording screen.
 */
package app.audio;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.collection2.DelayedRemoval;
import app.database.PearlUtils;
import app.document.PickerState;
import app.ui.ViewUtils;

import actions.ActionList;
import actions.EndListener;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.ControlledFragment;

public final class RecordAudioController extends PickerState {

	/**
	 * Starts false in the constructor. When true, refreshControllerView in the fragment opens the
	 * no-permission info panel instead of revealing the screen.
	 */
	public boolean noAudioPermission;
	public DelayedRemoval controllerState;

	public RecordAudioController() {
		super("RecordAudioFragment", false, false, ViewUtils.useScaledOffset ? ActionList.defaults() : ActionList.defaults());
		this.noAudioPermission = false;
		markInitialized();
	}

	@Override
	public void setRemoval(DelayedRemoval controllerState) {
		this.controllerState = controllerState;
	}

	@Override
	public EndListener getRemover() {
		return controllerState;
	}

	@Override
	public void onNavigate(int controllerId, BaseFragmentActivity activity) {
		// The id is put under the key "CONTROLLER_ID" and given to the new fragment before C_2.c
		// is called with android.R.id.content and the tag "RecordAudioFragment".
		Bundle args = c0_2.k(controllerId,
                "CONTROLLER_ID");

        RecordAudioFragment res = new RecordAudioFragment();
        res.W(args);

        C_2.c(res, activity,
                android.R.id.content, "RecordAudioFragment");
    }

	@Override
	public void onFragmentShown(ControlledFragment controlledFragment) {
		PearlUtils.toLogString("initialize");
        markInitialized();
        RecordAudioFragment fragment = (RecordAudioFragment)controlledFragment;
        if (fragment.I != null) {
        	fragment.refreshControllerView(this);
        }
	}
	
}
