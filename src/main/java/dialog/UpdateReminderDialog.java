/*
 * Builds the update reminder alert dialog, which has neutral, negative and positive buttons plus a
 * back-key listener. Each button's ReminderClickListener gets its index as 0, 1 or 2. The
 * listeners call buildReminderTask to reach the session's lifecycle tracker, which they reset.
 */
package dialog;

import com.lansano.pearldroid.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.core.SessionManager;

import segment.TypedValueHolder;

import app.runnable.ActionRunnable;

public final class UpdateReminderDialog
extends DialogFragment {
    /**
     * Wraps SessionManager's lifecycleTracker in a new ActionRunnable with code 12. The listeners
     * read its target and cast that target to TypedValueHolder.
     */
    public static ActionRunnable buildReminderTask(UpdateReminderDialog updateReminderDialog) {
        TypedValueHolder tracker = SessionManager.instance.lifecycleTracker;
        return new ActionRunnable(tracker, 12);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.m());
        builder.setTitle(R.string.update_reminder_title);
        builder.setMessage(R.string.update_reminder_message);
        builder.setNeutralButton(R.string.update_reminder_neutral, new ReminderClickListener(this, 0));
        builder.setNegativeButton(R.string.update_reminder_cancel, new ReminderClickListener(this, 1));
        builder.setPositiveButton(R.string.update_reminder_ok, new ReminderClickListener(this, 2));
        builder.setOnKeyListener(new ReminderKeyListener(this));
        return builder.create();
    }
}
