/*
 * Shows a single-button message from a passed text resource id, with the accept label on its
 * button; pressing the button finishes the hosting activity through DialogClickListener code 0.
 */
package app.pincode;

import com.lansano.pearldroid.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public final class InfoDialog extends DialogFragment {

    public static InfoDialog newInstance(int textId) {
        InfoDialog dialog = new InfoDialog();

        Bundle args = new Bundle();
        args.putInt("text", textId);
        args.putInt("button", R.string.pincode_button_accept);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getInt("text"));
        // Code 0 makes the click listener cast this fragment back to InfoDialog, so the two must
        // stay paired.
        builder.setNeutralButton(getArguments().getInt("button"), new DialogClickListener(0, this));
        return builder.create();
    }
}
