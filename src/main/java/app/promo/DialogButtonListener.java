/*
 * Runs the action for a dialog button. The action is picked by the id given at construction, not
 * by the button index passed to onClick. Ids 0 to 2 send an answer code to PromoManager: id 1 also
 * stores the user's refusal and dispatches a refusal event, and id 2 also opens the store. Ids 3
 * and 4 confirm or cancel through ConfirmDialog's listener, and any other id confirms through
 * MessageDialog's listener.
 */
package app.promo;

import android.content.DialogInterface;

import app.core.PreferenceStore;
import app.net2.DrawableUtils;
import events.EventBus;
import app.pincode.ConfirmDialog;
import pincode.ConfirmListener;
import app.pincode.MessageDialog;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. The which-button argument is ignored, so each button needs
     * its own instance with its own id.
     */
    public final int id;

    public DialogButtonListener(int i) {
        this.id = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.id) {
            case 0:
                PromoManager.getInstance().sendPromptAccepted(1);
                return;
            case 1: {
                PreferenceStore.putValueForCurrentUser("HAS_REFUSED_RATING_THE_APP", Boolean.TRUE);
                PromoManager.getInstance().sendPromptAccepted(3);
                EventBus instance = PromoManager.getInstance();
                instance.getClass();
                instance.dispatch(new PromoMessage("has_refused_rating_the_app_event"));
                return;
            }
            case 2:
                PromoManager.getInstance().sendPromptAccepted(2);
                DrawableUtils.openPlayStore();
                return;
            case 3:
                ConfirmDialog.listener.onConfirmed();
                return;
            case 4:
                ConfirmDialog.listener.onCancelled();
                return;
            default: {
                // Unlike ids 3 and 4, this branch allows the listener to be null and then does
                // nothing.
                ConfirmListener listener = MessageDialog.listener;
                if (listener != null) {
                    listener.onConfirmed();
                }
                return;
            }
        }
    }
}
