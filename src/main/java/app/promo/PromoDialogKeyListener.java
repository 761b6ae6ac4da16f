package app.promo;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class PromoDialogKeyListener implements DialogInterface.OnKeyListener {
    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // The back key reports the same code as the neutral button. Returning
        // false lets the dialog still handle the key.
        if (KeyEvent.KEYCODE_BACK != i || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        PromoManager.getInstance().sendPromptAccepted(1);
        return false;
    }
}
