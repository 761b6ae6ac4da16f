/*
 * Screen that runs one photo or video capture, from the permission request to the saved pearl, and
 * keeps its progress in a TakePhotoModel. Once the open animation ends it asks for camera
 * permission with a PhotoCaptureAction. The camera's result comes back through onActivityResult
 * and sets flags on the model. onStateUpdated reads those flags in a fixed priority and takes one
 * step per call, so it is called again as the model changes until finished is set.
 */
package photo;

import note.NoteViewHolder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.pearldroid.io.resource.ResourceInfo;


import app.activity.BaseFragmentActivity;
import app.background.BackgroundTask;
import app.collection2.AnimatedFragment;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.media.MediaScanListener;
import app.resource.ShareFileCallback;

import app.assertions.Assertions;
import actions.ActionList;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;

public final class TakePhotoFragment extends AnimatedFragment<TakePhotoModel> {
	/**
	 * Set by popBackStack so the permission prompt is not raised again when the open animation
	 * ends.
	 */
	public boolean permissionAsked;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		TakePhotoModel controller = this.controller;
		// Stores both resource infos under the same keys that createController reads from its
		// extras.
		outState.putParcelable("RESOURCE_INFO", controller.photoInfo);
		outState.putParcelable("RESOURCE_VIDEO_INFO", controller.videoInfo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PearlUtils.toLogString("createView");
		return inflater.inflate(2131427507, container, false);
	}

	@Override
	public void popBackStack() {
		this.permissionAsked = true;
		ControlledFragment.setBackNavigation(false);
	}

	@Override
	public void playAppearAnimation(View view, ActionList actionList) {
		// The appear animation is skipped: the list is marked animated and the end handler runs at
		// once.
		actionList.animated = true;
		this.setAnimating(false);
		this.onOpenAnimationEnd(view);
	}

	@Override
	public void onOpenAnimationEnd(View view) {
		// Permission is requested at most once, and only when isReady() is true.
		if (!this.permissionAsked && this.isReady()) {
			SessionManager.instance.feedFilter.requestPermissions(this.getHostActivity(),
					new PhotoCaptureAction(this, this), PearlUtils.getCameraPermissions());
		}

	}

	@Override
	public FragmentController createController(Bundle extras) {
		TakePhotoModel controller = new TakePhotoModel("TakePhotoFragment");
		controller.videoMode = false;
		controller.finished = false;
		// getParcelable gives null for a missing key. photoInfo must still be set before a photo
		// result arrives, because onActivityResult reads its uri.
		controller.photoInfo = extras.getParcelable("RESOURCE_INFO");
		controller.videoInfo = extras.getParcelable("RESOURCE_VIDEO_INFO");
		return controller;
	}

	@Override
	public void bindControllerView(FragmentController controller, View view) {
		TakePhotoModel model = (TakePhotoModel)controller;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case 2:
			// Any other code is treated as a cancel too.
			if(resultCode == Activity.RESULT_OK) {
				PearlUtils.toLogString("picture capture success");
				if (!this.controller.videoMode) {
					BaseFragmentActivity picture = this.getBaseActivity();
					String path = this.controller.photoInfo.uri.getPath();
					if (path == null) {
						PearlUtils.logObject("Cannot add picture to gallery: path is null");
					} else {
						// Adds the captured JPEG to the media store so it shows in the gallery. A
						// null path only skips the scan; the photo is still marked as taken.
						MediaScannerConnection.scanFile(picture, new String[]{path}, new String[]{"image/jpeg"}, new MediaScanListener());
					}

					this.controller.photoTaken = true;
				} else {
					// Video files are not scanned here; only the flag is set.
					this.controller.videoCaptured = true;
				}
			} else if(resultCode == Activity.RESULT_CANCELED) {
				PearlUtils.toLogString("picture capture canceled");
				this.controller.cancelled = true;
			} else {
				PearlUtils.logSerializablePair("activity result: ", resultCode);
				this.controller.cancelled = true;
			}
		default:
			// Falls through: the exit transition is applied for every request code.
			this.getBaseActivity().overridePendingTransition(0, 2130771981);
		}
	}

	@Override
	public void refreshControllerView(FragmentController controller) {
		onStateUpdated((TakePhotoModel) controller);
	}

	public void onStateUpdated(TakePhotoModel model) {
		PearlUtils.toLogString("update");
		// inProgress and finished block every step, so no new save or upload starts while a task
		// runs or after a save has begun.
		if(!this.controller.inProgress && !this.controller.finished) {
			if(this.controller.saveRequested) {
				PearlPhotoSaver helper = new PearlPhotoSaver(this, this.getHostActivity(), model.photoInfo);
				helper.saveNewPearl();
				this.controller.finished = true;
			} else if(this.controller.photoTaken) {
				PearlUtils.toLogString("set up layout because a photo was captured");
				TakePhotoModel photoModel = this.controller;
				BaseFragmentActivity activity = this.getHostActivity();
				Assertions.checkNotNull(photoModel.photoInfo.uri);
				// Set before the task starts, so calls made while it runs fall through the guard
				// above.
				photoModel.inProgress = true;
				BackgroundTask task = new ShareFileCallback(photoModel, activity);
				task.execute(new Uri[]{photoModel.photoInfo.uri});
				this.refreshView();
			} else if(this.controller.videoSaveRequested) {
				PearlPhotoSaver helper1 = new PearlPhotoSaver(this, this.getHostActivity(), model.videoInfo);
				// unnamed selects the video routes in PearlPhotoSaver.
				helper1.unnamed = true;
				helper1.saveNewPearl();
				this.controller.finished = true;
				this.refreshView();
			} else if(this.controller.videoCaptured) {
				PearlUtils.toLogString("set up layout because a photo was captured");
				TakePhotoModel videoModel = this.controller;
				BaseFragmentActivity activity = this.getHostActivity();
				videoModel.videoSaveRequested = true;
				// Rebuilt from the same URI now that the camera has written the file.
				videoModel.videoInfo = ResourceInfo.fromUri(activity, videoModel.videoInfo.uri);
				videoModel.refreshFragment();
			} else if(this.controller.cancelled) {
				// Leaving is delayed by an integer resource and posted on a Handler bound to the
				// current thread's looper.
				PearlUtils.toLogString("going back");
				(new Handler()).postDelayed(new NoteViewHolder(this, 17),
						(long)this.getResources().getInteger(2131296263));
			}

		}
	}
}
