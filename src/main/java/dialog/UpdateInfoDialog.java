/*
 * Builds an alert dialog with the update-info title and message and a single neutral button.
 * Clicks on that button go to a DialogClickListener created with code 2 and this fragment.
 */
package dialog;

import com.lansano.pearldroid.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.pincode.DialogClickListener;

public final class UpdateInfoDialog
extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.m());
        builder.setTitle(R.string.update_info_title);
        builder.setMessage(R.string.update_info_message);
        builder.setNeutralButton(R.string.update_info_neutral, new DialogClickListener(2, this));
        return builder.create();
    }
}
