/*
 * Bound service that hands clients a NewTreeAvatarBinder built on itself; its lifecycle methods
 * only log and defer to Service. uploadCallback and avatarUploader are public and are set from
 * outside. onUploadFailed calls uploadCallback.onDone when one is set, printing any
 * RuntimeException instead of propagating it.
 */
package com.lansano.pearldroid.service.upload;

import app.avatar.ImageUploadCallbackStub;
import app.database.PearlUtils;
import app.newtree.AddPearltreeController;
import app.upload.NewTreeAvatarBinder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

public final class NewTreeAvatarUploadService extends Service {
	/**
	 * One binder per service instance, returned to every bind.
	 */
	public final NewTreeAvatarBinder binder = new NewTreeAvatarBinder(this);
	public ImageUploadCallbackStub uploadCallback;
	public AddPearltreeController avatarUploader;
	
	public final void onUploadFailed(){
		PearlUtils.toLogString("upload failed...");
		if (uploadCallback != null) {
			try {
				uploadCallback.onDone();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final String toString() { return NewTreeAvatarUploadService.class.getName(); }
	
	@Override
	public final IBinder onBind(Intent i) {
		PearlUtils.toLogString("onBind", this);
		return binder;
	}

	@Override
	public final void onCreate() {
		PearlUtils.toLogString("onCreate", this);
		super.onCreate();
	}

	@Override
	public final void onDestroy() {
		PearlUtils.toLogString("onDestroy", this);
		super.onDestroy();
	}

	@Override
	public final boolean onUnbind(Intent i) {
		PearlUtils.toLogString("onUnbind", this);
		return super.onUnbind(i);
	}
}
