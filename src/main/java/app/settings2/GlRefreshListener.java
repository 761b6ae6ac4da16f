/*
 * On refresh, queues a startup task with code 5 on the current activity's settings menu, so it
 * runs only after the menu closes. The current activity must be a GLActivity, or the cast throws
 * ClassCastException.
 */
package app.settings2;

import com.lansano.pearldroid.ui.gl.GLActivity;

import app.core.SessionManager;
import app.panel.SettingsMenuController;
import app.refresh.RefreshListener;
import app.tasks.StartupRunnable;

/** Runs a startup task once the menu is closed. */
public final class GlRefreshListener implements RefreshListener {

    @Override
    public final void onRefresh() {
        SettingsMenuController menuController =
                ((GLActivity) SessionManager.instance.currentActivity).menuController;
        StartupRunnable runnable = new StartupRunnable(5);
        menuController.runWhenClosed(runnable);
    }
}
