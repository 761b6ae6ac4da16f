/*
 * Runnable that the PIN key handling posts with a delay: opcode 0 redraws the dialog's prompt, and
 * any other opcode dismisses the dialog.
 */
package app.pincode;

public final class PinDelayTask implements Runnable {

    public final int opcode;
    public final PinCodeDialog dialog;

    public PinDelayTask(PinCodeDialog dialog, int opcode) {
        this.opcode = opcode;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        PinCodeDialog dialog = this.dialog;

        switch (opcode) {
            case 0: {
                dialog.refreshPrompt();
                break;
            }
            default: {
                // The dialog may have been removed or paused during the delay, and dismissal is
                // skipped in that case.
                if (dialog.isAdded() && dialog.isResumed()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
