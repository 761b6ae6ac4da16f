/*
 * Records the latest memory-pressure level in shared preferences under a crashes memory key;
 * configuration changes are ignored, and apply writes asynchronously.
 */
package app.crash;

import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import app.util2.ActionPolicy;

public final class MemoryTrimListener implements ComponentCallbacks2 {
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
        SharedPreferences.Editor edit = ActionPolicy.preferences.edit();
        // 80 equals ComponentCallbacks2.TRIM_MEMORY_COMPLETE, so a low-memory call is stored as
        // the most severe trim level.
        edit.putInt("com.microsoft.appcenter.crashes.memory", 80);
        edit.apply();
    }

    @Override
    public final void onTrimMemory(int level) {
        SharedPreferences.Editor edit = ActionPolicy.preferences.edit();
        edit.putInt("com.microsoft.appcenter.crashes.memory", level);
        edit.apply();
    }
}
