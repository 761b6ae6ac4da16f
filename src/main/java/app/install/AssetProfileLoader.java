/*
 * Holds what is needed to install a profile from an app asset, and the constructor picks the
 * version bytes that match the running Android API level. The constructor stores the executor,
 * callback, asset name and target file, then maps SDK_INT to one of the AvatarStep magic arrays.
 * openAssetStream opens a named asset through its file descriptor. postResult hands a code and a
 * value to a WebViewTask, which runs on the stored executor and not on the caller's thread.
 */
package app.install;

import android.content.res.AssetManager;
import android.os.Build;

import app.edito.WebViewTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetProfileLoader {
	public final String fileName;
	public final File profileFile;
	public final Executor executor;
	public final ResultCallback callback;
	/**
	 * Null when the API level has no entry in the constructor's table, that is, above 33 or below
	 * 24.
	 */
	public final byte[] versionMagic;
	public PurchaseViewModel[] ops;
	public boolean loaded = false;
	public byte[] fallbackProfile;

	public AssetProfileLoader(
			AssetManager assetManager,
			Executor executor,
			ResultCallback callback,
			String fileName,
			File profileFile) {
		this.executor = executor;
		this.callback = callback;
		this.fileName = fileName;
		this.profileFile = profileFile;
		// Levels above 33 return early with no version bytes.
		if (Build.VERSION.SDK_INT > 33) {
			this.versionMagic = null;
			return;
		}
		// version bytes matching the running API level
		byte[] nm;
		// Several levels share one array: 31 to 33 use MAGIC_API_31, 28 to 30 use MAGIC_API_28,
		// and 24 to 25 use MAGIC_API_24. For example, SDK_INT 29 picks MAGIC_API_28.
		switch (Build.VERSION.SDK_INT) {
			case 33:
			case 32:
			case 31: {
				nm = AvatarStep.MAGIC_API_31;
				break;
			}
			case 30: {
				nm = AvatarStep.MAGIC_API_28;
				break;
			}
			case 29: {
				nm = AvatarStep.MAGIC_API_28;
				break;
			}
			case 28: {
				nm = AvatarStep.MAGIC_API_28;
				break;
			}
			case 27: {
				nm = AvatarStep.MAGIC_API_27;
				break;
			}
			case 26: {
				nm = AvatarStep.MAGIC_API_26;
				break;
			}
			case 25: {
				nm = AvatarStep.MAGIC_API_24;
				break;
			}
			case 24: {
				nm = AvatarStep.MAGIC_API_24;
				break;
			}
			default: {
				nm = null;
			}
		}
		this.versionMagic = nm;
	}

	/**
	 * Returns a stream over the asset's file descriptor, or null when openFd throws
	 * FileNotFoundException. Any other IOException reaches the caller.
	 */
	public FileInputStream openAssetStream(AssetManager assetManager, String fileName) throws IOException {
		try {
			return assetManager.openFd(fileName).createInputStream();
		} catch (FileNotFoundException fileNotFoundException) {
			String message = fileNotFoundException.getMessage();
			if (message == null || message.contains("compressed")) {
			}
		}
		return null;
	}

	/**
	 * Wraps this loader, the code and the result in a WebViewTask and queues it on the executor,
	 * so the result is handled wherever that executor runs its tasks.
	 */
	public void postResult(final int code, final Serializable result) {
		this.executor.execute(new WebViewTask(this, code, result));
	}
}
