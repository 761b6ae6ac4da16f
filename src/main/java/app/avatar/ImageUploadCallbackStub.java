/*
 * Receives upload results from a service through Binder and forwards them to the UI thread of the
 * owner's screen. Transaction code 1 calls onError and code 2 calls onDone. The kind selects the
 * owner type: 0 an avatar upload controller, 1 a background controller, anything else an add-tree
 * controller. Each handler finds the owner's fragment and its activity and posts a runnable there;
 * when none is available the event is only logged or dropped.
 */
package app.avatar;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.q_2;
import app.actions.DispatchTask;
import app.database.PearlUtils;
import app.newtree.AddPearltreeController;
import app.newtree.StepRunnable;
import app.tasks.DispatchRunnable;
import app.upload.UploadListener;
import controller.fragment.FragmentController;

public final class ImageUploadCallbackStub extends Binder
		implements UploadListener {
	public final int kind;
	public final FragmentController owner;

	public ImageUploadCallbackStub(FragmentController owner, int kind) {
		this.kind = kind;
		this.owner = owner;
		// Registers this object as the local implementation of the descriptor, so a caller in the
		// same process gets it back from the binder without marshalling.
		this.attachInterface(this, "com.lansano.pearldroid.service.upload.ImageUploadClientInterface");
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	@Override
	public final void onError() {
		Activity activity;
		Runnable task;
		q_2 fragment;
		Runnable step;
		// Every branch logs onUploadSuccess; the kind picks the runnable posted: DispatchRunnable
		// 9, SetStateRunnable 0 or StepRunnable 1.
		switch(this.kind) {
			case 0:
				PearlUtils.toLogString("onUploadSuccess");
				fragment = ((AvatarUploadFragmentBase)this.owner).findFragment();
				// Kind 0 needs the fragment to pass w() as well as exist; kind 1 only needs an
				// activity.
				if(fragment != null && fragment.w()) {
					activity = fragment.m();
					if(activity != null) {
						task = new DispatchRunnable(this, 9);
						activity.runOnUiThread(task);
					}
				}
				else {
					PearlUtils.logSerializable("fragment is not available, skip onUploadSuccess");
				}
				break;
			case 1:
				PearlUtils.toLogString("onUploadSuccess");
				fragment = ((CustomizeBackgroundController)this.owner).findFragment();
				// Kind 1 skips the w() check and logs nothing when no activity is found.
				activity = fragment == null ? null : fragment.m();
				if(activity != null) {
					step = new SetStateRunnable(this, 0);
					activity.runOnUiThread(step);
				}
				break;
			default:
				PearlUtils.toLogString("onUploadSuccess");
				fragment = (((AddPearltreeController)this.owner)).findFragment();
				if(fragment != null && fragment.w()) {
					activity = fragment.m();
					if(activity != null) {
						task = new StepRunnable(this, 1);
						activity.runOnUiThread(task);
					}
				}
				else {
					PearlUtils.logSerializable("fragment is not available, skip onUploadSuccess");
				}
		}

	}

	@Override
	public final void onDone() {
		Activity activity;
		Runnable task;
		q_2 fragment;
		Runnable step;
		// Mirrors onError with the failure runnables: DispatchTask 5, SetStateRunnable 1 or
		// StepRunnable 0.
		switch(this.kind) {
			case 0:
				PearlUtils.toLogString("onUploadFailure");
				fragment = ((AvatarUploadFragmentBase)this.owner).findFragment();
				if(fragment != null && fragment.w()) {
					activity = fragment.m();
					if(activity != null) {
						task = new DispatchTask(this, 5);
						activity.runOnUiThread(task);
					}
				}
				else {
					PearlUtils.logSerializable("fragment is not available, skip onUploadFailure");
				}
				break;
			case 1:
				PearlUtils.toLogString("onUploadFailure");
				fragment = ((CustomizeBackgroundController)this.owner).findFragment();
				Activity activity2 = fragment == null ? null : fragment.m();
				if(activity2 != null) {
					step = new SetStateRunnable(this, 1);
					activity2.runOnUiThread(step);
				}
				break;
			default:
				PearlUtils.toLogString("onUploadFailure");
				fragment = (((AddPearltreeController)this.owner)).findFragment();
				if(fragment != null && fragment.w()) {
					activity = fragment.m();
					if(activity != null) {
						task = new StepRunnable(this, 0);
						activity.runOnUiThread(task);
					}
				}
				else {
					PearlUtils.logSerializable("fragment is not available, skip onUploadFailure");
				}
		}

	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Codes from 1 to 16777215 must carry this interface token, so a call made with another
		// descriptor fails before dispatch.
		if(code >= 1 && code <= 16777215) {
			data.enforceInterface("com.lansano.pearldroid.service.upload.ImageUploadClientInterface");
		}

		// This code asks for the descriptor, which is written back without a token check because
		// it lies outside the checked range.
		if(code == 1598968902) {
			reply.writeString("com.lansano.pearldroid.service.upload.ImageUploadClientInterface");
			return true;
		}
		else if(code == 1) {
			this.onError();
			// writeNoException lets the caller read the reply as a success.
			reply.writeNoException();
			return true;
		}
		else if(code == 2) {
			this.onDone();
			reply.writeNoException();
			return true;
		}
		else {
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
