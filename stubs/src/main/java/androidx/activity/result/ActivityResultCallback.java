// Stand-in for androidx.activity.result.ActivityResultCallback.
package androidx.activity.result;

public interface ActivityResultCallback {
	/**
	 * The result is an Object here; androidx declares the callback generic in it.
	 */
	void onActivityResult(Object result);
}
