package compat;

/**
 * An activity that hears the user's answer to a permission request (ActivityCompat's
 * OnRequestPermissionsResultCallback).
 */
public interface PermissionsResultCallback {
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
