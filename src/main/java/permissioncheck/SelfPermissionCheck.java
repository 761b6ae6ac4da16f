package permissioncheck;

import android.content.Context;
import android.os.Process;

/** Whether this app holds a permission: PERMISSION_GRANTED or PERMISSION_DENIED. */
public final class SelfPermissionCheck {
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
