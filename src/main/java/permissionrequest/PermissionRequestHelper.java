package permissionrequest;

import android.app.Activity;

/** Asks the user for permissions; the answer comes to the activity's onRequestPermissionsResult. */
public final class PermissionRequestHelper {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
