package app.tasks;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import dialog.UpdateInfoDialog;

/**
 * Kind 20: the forced-update dialog comes back over the current activity a while after its button
 * sent the user to the store, so the app cannot be used without updating.
 */
public final class DelayedTask implements Runnable {
    public final UpdateInfoDialog dialog;
    public final int kind;

    public DelayedTask(UpdateInfoDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        BaseFragmentActivity activity = SessionManager.instance.currentActivity;
        if (activity == null) {
            return;
        }
        // Shown as the other update dialogs are: not cancelable, under the same tag.
        UpdateInfoDialog again = new UpdateInfoDialog();
        again.b0 = false;
        again.e0(activity.getSupportFragmentManager(), "ForceUpdateDialog");
    }
}
