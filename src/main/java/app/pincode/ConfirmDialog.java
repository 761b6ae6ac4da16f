/*
 * Shows a two-button confirmation alert whose message and button labels are stored in the
 * fragment's argument bundle, so they survive re-creation of the fragment. The caller's callback
 * is kept in one static field shared by every instance, and each create call overwrites it.
 * Cancelling the dialog reports through that callback, while button presses go to
 * DialogButtonListener.
 */
package app.pincode;

import app.core.SessionManager;
import app.promo.DialogButtonListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public final class ConfirmDialog extends DialogFragment {

    /**
     * Static, so it holds only the callback of the most recently created dialog, and onCancel
     * needs it to be set.
     */
    public static DialogCallback listener;
    /**
     * When true, cancelling counts as confirmation, and onCancel calls onConfirmed instead of
     * onCancelled.
     */
    public boolean callbackOnCancel;

    public static ConfirmDialog createFromResources(
            int textId,
            int confirmTextId,
            int rejectTextId,
            DialogCallback listener) {

        // Needs a current activity on the session manager, and resolves the three ids to strings
        // so that create can store plain text.
        Resources resources = SessionManager.instance.currentActivity.getResources();
        String text = resources.getString(textId);
        String okButton = resources.getString(confirmTextId);
        String cancelButton = resources.getString(rejectTextId);
        return create(text, okButton, cancelButton, listener);
    }

    public static ConfirmDialog create(
            String text,
            String okButton,
            String cancelButton,
            DialogCallback callback) {

        ConfirmDialog dialog = new ConfirmDialog();
        listener = callback;
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("okButton", okButton);
        args.putString("cancelButton", cancelButton);
        // The title is always stored as null, so onCreateDialog never sets a title for dialogs
        // built here.
        args.putString("title", null);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = getArguments().getString("title");
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(getArguments().getString("text"));

        builder.setPositiveButton(getArguments().getString("okButton"), new DialogButtonListener(3));

        builder.setNegativeButton(getArguments().getString("cancelButton"), new DialogButtonListener(4));

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callbackOnCancel) {
            listener.onConfirmed();
        } else {
            listener.onCancelled();
        }
    }
}
