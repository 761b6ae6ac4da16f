/*
 * Handles session events by passing fixed text to PearlUtils.toLogString: a granted message on
 * onStart and a refused one on onStop.
 */
package app.notification;

import app.core.SessionListener;

import app.database.PearlUtils;

public final class NotificationPermissionListener implements SessionListener {
    @Override
    public final void onStart() {
        PearlUtils.toLogString("notification permission granted");
    }

    @Override
    public final void onStop() {
        PearlUtils.toLogString("notification permission refused");
    }
}
