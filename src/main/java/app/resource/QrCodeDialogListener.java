/*
 * Forwards a dialog item click to the Runnable at the same index, so the items and the actions
 * must be listed in the same order.
 */
package app.resource;

import android.content.DialogInterface;

public final class QrCodeDialogListener implements DialogInterface.OnClickListener {

    public final Runnable[] actions;

    public QrCodeDialogListener(Runnable[] runnableArr) {
        this.actions = runnableArr;
    }

    @Override 
    public final void onClick(DialogInterface dialogInterface, int i2) {
        this.actions[i2].run();
    }
}
