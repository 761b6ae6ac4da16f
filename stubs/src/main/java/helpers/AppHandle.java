// Stand-in for Firebase's FirebaseApp (obfuscated into helpers.AppHandle): the app handle that
// FirebaseMessaging holds, with its context and its lazily built auto-init storage.
package helpers;

import android.content.Context;

import java.util.function.Supplier;

public class AppHandle {
	public final Context applicationContext;
	/** Builds the auto-init storage on first use. */
	public final Supplier<Object> autoInitStorage;

	public AppHandle(Context applicationContext, Supplier<Object> autoInitStorage) {
		this.applicationContext = applicationContext;
		this.autoInitStorage = autoInitStorage;
	}

	/** An app handle is never deleted here, so this always passes. */
	public void checkNotDeleted() {
	}
}
