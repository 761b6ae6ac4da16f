/*
 * Requests runtime permissions and reports the outcome to SessionListener callbacks, and throttles
 * a contextual message per message category. requestPermissions answers at once with onStart when
 * everything is granted, or with onStop when a rationale should be shown. Otherwise it files the
 * callback under a request code and asks the system, and onRequestPermissionsResult later calls
 * and drops every callback filed under that code. One map holds the callback lists under Integer
 * codes and the category timestamps under MessageCategory keys.
 */
package app.message;

import app.activity.BaseFragmentActivity;
import app.core.SessionListener;
import app.core.SessionManager;
import app.database.PearlUtils;
import permissioncheck.SelfPermissionCheck;
import permissionrequest.PermissionRequestHelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lansano.pearldroid.R;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PermissionRequester {

    /**
     * Integer request codes map to callback lists; MessageCategory values map to Long timestamps
     * in milliseconds.
     */
    public final HashMap pendingCallbacks;

    /**
     * Mode 1 starts with an empty map; any other mode also seeds every category with a zero
     * timestamp.
     */
    public PermissionRequester(int mode) {
        switch (mode) {
            case 1:
                pendingCallbacks = new HashMap();
                return;
            default:
                pendingCallbacks = new HashMap();
                resetThrottle(null, 0L);
                return;
        }
    }

    public final void requestPermissions(Activity activity, SessionListener callback, String... permissions) {
        ArrayList permissionsToRequest = new ArrayList();

        for (String permission : permissions) {
            if (SelfPermissionCheck.check(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                boolean shouldShowRationale = false;
                // Below Android 13 (TIRAMISU) the notification permission skips the rationale
                // check and goes straight to the request list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                        shouldShowRationale = activity.shouldShowRequestPermissionRationale(permission);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                        try {
                            shouldShowRationale = (Boolean) PackageManager.class
                                    .getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class})
                                    .invoke(activity.getApplication().getPackageManager(), permission);
                        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                            shouldShowRationale = activity.shouldShowRequestPermissionRationale(permission);
                        }
                    } else {
                        shouldShowRationale = activity.shouldShowRequestPermissionRationale(permission);
                    }
                }

                // One permission that needs a rationale ends the whole request with onStop, even
                // when others are missing, and nothing is asked of the system.
                if (shouldShowRationale) {
                    callback.onStop();
                    return;
                }

                permissionsToRequest.add(permission);
            }
        }

        // Empty when no permissions were given or all are granted; the callback then gets onStart
        // synchronously.
        if (permissionsToRequest.isEmpty()) {
            callback.onStart();
        } else {
            int requestCode = 100;

            int size = permissionsToRequest.size();
            // Several permissions share code 100; a single one gets its own code: CAMERA 101,
            // READ_CONTACTS 102, POST_NOTIFICATIONS 103, anything else 100.
            if (size > 1) {
                requestCode = 100;
            } else {
                String permission = (String) permissionsToRequest.get(0);
                switch (permission) {
                    case "android.permission.POST_NOTIFICATIONS":
                        requestCode = 103;
                        break;
                    case "android.permission.CAMERA":
                        requestCode = 101;
                        break;
                    case "android.permission.READ_CONTACTS":
                        requestCode = 102;
                        break;
                    default:
                        requestCode = 100;
                        break;
                }
            }

            // Callbacks accumulate per code, so two pending camera requests are both answered by
            // one result for 101.
            List callbacks = (List) pendingCallbacks.get(requestCode);
            if (callbacks == null) {
                callbacks = new ArrayList();
                pendingCallbacks.put(requestCode, callbacks);
            }

            ((List<SessionListener>) callbacks).add(callback);
            String[] permissionList = (String[]) permissionsToRequest.toArray(new String[0]);
            PermissionRequestHelper.request(activity, permissionList, requestCode);
        }
    }

    /**
     * Looks up the code passed to PermissionRequestHelper.request; codes with no list are ignored.
     * An empty grant array counts as all granted, so the callbacks get onStart.
     */
    public final void onRequestPermissionsResult(int[] grantResults, int requestCode) {
        List callbacks = (List) pendingCallbacks.get(requestCode);
        if (callbacks != null) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                // 0 is PackageManager.PERMISSION_GRANTED; any other value makes every callback
                // under the code get onStop.
                if (grantResult != 0) {
                    allGranted = false;
                    break;
                }
            }

            for (SessionListener callback : (List<SessionListener>) callbacks) {
                if (allGranted) {
                    callback.onStart();
                } else {
                    callback.onStop();
                }
            }

            // The list stays in the map but is emptied, so each callback is answered once.
            callbacks.clear();
        }

    }

    /**
     * Overwrites every category: the given one gets aTimestamp and all others get 0, so after a
     * call at most one category holds a non-zero timestamp.
     */
    public final void resetThrottle(MessageCategory aCategory, Long aTimestamp) {
        for (MessageCategory category : MessageCategory.values()) {
            Long timestamp = category.equals(aCategory) ? aTimestamp : 0L;
            pendingCallbacks.put(category, timestamp);
        }
    }

    public final void showThrottledMessage() {
        HashMap timestamps = pendingCallbacks;
        MessageCategory category = MessageCategory.DEFAULT;
        // Skips showing while the DEFAULT timestamp is under one second old: shown at 10,000 ms, a
        // call at 10,500 is skipped (11,000 > 10,500), while one at 11,200 shows again.
        if (timestamps.get(category) != null && ((Long) timestamps.get(category) + (long) 1 * 1000L) > System.currentTimeMillis()) {
            PearlUtils.toLogString("message has already been shown recently");
        } else {
            SessionManager sessionManager = SessionManager.instance;
            BaseFragmentActivity activity = sessionManager.currentActivity;
            if (activity != null) {
                sessionManager.feedManager.showMessage(activity, R.string.contextmessage_dropinsideleaf, MessageDuration.TEMPORARY, 0);
                // Only a message actually shown restarts the window; with no activity nothing is
                // recorded.
                resetThrottle(category, System.currentTimeMillis());
            } else {
                PearlUtils.toLogString("currentActivity is null");
            }
        }
    }
}
