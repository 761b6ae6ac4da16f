/*
 * Builds the promo dialog. The neutral, cancel and OK buttons use DialogButtonListener ids 0, 1
 * and 2. A key listener reports the back key with the same answer code as the neutral button.
 */
package app.promo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import com.lansano.pearldroid.R;

public class PromoDialogFragment extends androidx.fragment.app.m_2 {
    @Override
    public final Dialog c0(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m());
        builder.setTitle(R.string.promo_dialog_title);
        builder.setMessage(R.string.promo_dialog_message);
        builder.setNeutralButton(R.string.promo_dialog_neutral, new DialogButtonListener(0));
        builder.setNegativeButton(R.string.promo_dialog_cancel, new DialogButtonListener(1));
        builder.setPositiveButton(R.string.promo_dialog_ok, new DialogButtonListener(2));
        builder.setOnKeyListener(new PromoDialogKeyListener());
        return builder.create();
    }
}
