// Stand-in for Firebase Messaging's Metadata (Firebase is not rebuilt): the app's and Play
// services' versions, read lazily from the package manager.
package dispatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppMetadata {
    public final Context context;
    public int gmsVersion;
    public String versionName;
    public String appVersion;

    public AppMetadata(Context context) {
        this.context = context;
    }

    public synchronized String getAppVersion() {
        if (appVersion == null) {
            loadVersionInfo();
        }
        return appVersion;
    }

    /** Reads this package's version code and name. */
    public synchronized void loadVersionInfo() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = Integer.toString(info.versionCode);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
