/*
 * Holds the state of one capture screen as public flags that TakePhotoFragment and the capture
 * callbacks set and read, along with the photo and video resource infos. setUp resets them for a
 * fresh capture. notifyDone and onFragmentShown both hand the model to the fragment's
 * onStateUpdated, which picks the next step. As a RemovalHost it keeps the DelayedRemoval given to
 * setRemoval and returns it as its remover.
 */
package photo;

import android.os.Bundle;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import actions.EndListener;
import app.activity.BaseFragmentActivity;
import app.collection2.DelayedRemoval;
import app.collection2.RemovalHost;
import app.database.PearlUtils;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import actions.ActionList;

public final class TakePhotoModel extends FragmentController implements RemovalHost {
	public boolean photoTaken;
	public boolean videoCaptured;
	public boolean cancelled;
	public boolean inProgress;
	public boolean saveRequested;
	public boolean videoSaveRequested;

	public boolean videoMode;
	public boolean finished;
	/** Set while a capture is being handed over; a new screen starts idle. */
	public boolean busy;
	public ResourceInfo photoInfo;
	public ResourceInfo videoInfo;

	/**
	 * Null until setRemoval is called; getRemover returns it as is.
	 */
	public DelayedRemoval controller;

	public TakePhotoModel(String stateTag) {
		super(stateTag);
	}

	public TakePhotoModel(String stateTag, ActionList actions) {
		super(stateTag, actions);
	}

	/** Starts a fresh capture: nothing taken, requested or saved yet. */
	public void setUp() {
		photoTaken = false;
		videoCaptured = false;
		cancelled = false;
		inProgress = false;
		saveRequested = false;
		videoSaveRequested = false;
		finished = false;
		photoInfo = null;
		videoInfo = null;
	}

	/** A file is ready: the screen picks its next step, as when it is shown. */
	public void notifyDone() {
		ControlledFragment fragment = findFragment();
		if (fragment instanceof TakePhotoFragment && ((TakePhotoFragment) fragment).I != null) {
			((TakePhotoFragment) fragment).onStateUpdated(this);
		}
	}

	@Override
	public EndListener getRemover() {
		return controller;
	}

	@Override
	public void setRemoval(DelayedRemoval removal) {
		this.controller = removal;

	}

	@Override
	public void onNavigate(int controllerId, BaseFragmentActivity context) {
		// The new fragment gets only the arguments built from controllerId; it is then passed to
		// C_2.c along with the content view id and the same tag.
		Bundle extras = c0_2.k(controllerId, "CONTROLLER_ID");
		TakePhotoFragment fragment = new TakePhotoFragment();
		fragment.setArguments(extras);
		C_2.c(fragment, context, android.R.id.content, "TakePhotoFragment");
	}

	@Override
	public void onFragmentShown(ControlledFragment fragment) {
		PearlUtils.toLogString("initialize");
		// Marked initialized before the state is replayed, so a fragment that is shown again
		// resumes at the step its flags describe.
		markInitialized();
		if(((TakePhotoFragment) fragment).I != null) {
			((TakePhotoFragment) fragment).onStateUpdated(this);
		}
	}
}
