package app.post;

import com.lansano.pearldroid.ui.gl.GLActivity;

import app.core.SessionManager;
import app.database.PearlUtils;

/**
 * Work posted to run later on the main thread; kind picks it. Kind 7 (from a SyncTask, once the
 * menu is closed) opens the settings menu of the current GL activity.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final int kind;

    public PostedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                if (SessionManager.instance.currentActivity instanceof GLActivity) {
                    ((GLActivity) SessionManager.instance.currentActivity).menuController.openSettings();
                }
                return;
            default:
                PearlUtils.toLogString("posted task", kind, "for", target);
        }
    }
}
