/*
 * Shows a one-button informational alert with an optional title and the launcher icon, and uses a
 * static shown flag to keep copies from stacking. The flag is set when the dialog is built and
 * cleared on dismiss or detach. While it is set, show does nothing and newInstance leaves the
 * stored listener unchanged. The button press goes to DialogButtonListener.
 */
package app.pincode;

import com.lansano.pearldroid.R;

import app.promo.DialogButtonListener;
import pincode.ConfirmListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public final class MessageDialog extends DialogFragment {

    /**
     * Static and shared, so while a dialog is shown it keeps the listener that was set before
     * showing.
     */
    public static ConfirmListener listener;
    public static boolean shown;

    public static MessageDialog newInstance(int title, int textId, int buttonId, ConfirmListener listener) {
        MessageDialog dialog = new MessageDialog();

        if (!shown) {
            MessageDialog.listener = listener;
        }
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("text", textId);
        args.putInt("button", buttonId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        shown = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        shown = true;
        int title = getArguments().getInt("title");

        // A title id of 0 means no title, since Bundle.getInt also returns 0 for a missing key.
        if (title != 0) {
            builder.setTitle(title);
        }
        builder.setIcon(R.drawable.ic_launcher_foreground);
        // A "textString" string argument takes precedence over the "text" resource id; newInstance
        // sets only the id.
        String text = getArguments().getString("textString");

        if (text != null) {
            builder.setMessage(text);
        }
        else {
            builder.setMessage(getArguments().getInt("text"));
        }
        builder.setNeutralButton(getArguments().getInt("button"), new DialogButtonListener(5));
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!shown) {
             super.show(manager, tag);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        shown = false;
    }
}
