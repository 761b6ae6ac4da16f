/*
 * Handles the three buttons of the update reminder dialog. Every branch first resets the
 * TypedValueHolder found as the target of UpdateReminderDialog.buildReminderTask, setting its
 * height to 0 and its data to null. Button index 0 then stores the current time in seconds under
 * kUpdateReminderRequestDate. Index 1 removes that key, and any other index calls
 * DrawableUtils.openPlayStore.
 */
package dialog;

import android.content.DialogInterface;

import java.util.Date;

import app.core.PreferenceStore;

import segment.TypedValueHolder;

import app.net2.DrawableUtils;

public final class ReminderClickListener
implements DialogInterface.OnClickListener {
    /**
     * Set by UpdateReminderDialog: 0 for the neutral button, 1 for the negative button and 2 for
     * the positive button.
     */
    public final int buttonIndex;
    public final UpdateReminderDialog dialog;

    public ReminderClickListener(UpdateReminderDialog updateReminderDialog, int index) {
        this.buttonIndex = index;
        this.dialog = updateReminderDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.buttonIndex) {
            case 0: {
                TypedValueHolder holder = (TypedValueHolder)UpdateReminderDialog.buildReminderTask(this.dialog).target;
                holder.height = 0;
                holder.data = null;
                // Integer division of milliseconds drops the fraction, so 5999 ms is stored as 5
                // seconds.
                PreferenceStore.putValue(new Date().getTime() / 1000L, "kUpdateReminderRequestDate");
                return;
            }
            case 1: {
                TypedValueHolder holder = (TypedValueHolder)UpdateReminderDialog.buildReminderTask(this.dialog).target;
                holder.height = 0;
                holder.data = null;
                PreferenceStore.remove("kUpdateReminderRequestDate");
                return;
            }
            default: {
                TypedValueHolder holder = (TypedValueHolder)UpdateReminderDialog.buildReminderTask(this.dialog).target;
                holder.height = 0;
                holder.data = null;
                DrawableUtils.openPlayStore();
                return;
            }
        }
    }
}
