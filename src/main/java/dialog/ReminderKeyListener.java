/*
 * Treats the back key on the update reminder dialog like the neutral button. It resets the shared
 * holder and stores the current time in seconds under kUpdateReminderRequestDate.
 */
package dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Date;

import app.core.PreferenceStore;

import segment.TypedValueHolder;

public final class ReminderKeyListener
implements DialogInterface.OnKeyListener {
    public final UpdateReminderDialog dialog;

    public ReminderKeyListener(UpdateReminderDialog updateReminderDialog) {
        this.dialog = updateReminderDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // The key action is not checked, so this runs for every back key event the dialog
        // receives, both press and release.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            TypedValueHolder holder = (TypedValueHolder)UpdateReminderDialog.buildReminderTask(this.dialog).target;
            holder.height = 0;
            holder.data = null;
            PreferenceStore.putValue(new Date().getTime() / 1000L, "kUpdateReminderRequestDate");
        }
        // Returning false leaves the event unconsumed, so the dialog still applies its own
        // handling of the key.
        return false;
    }
}
