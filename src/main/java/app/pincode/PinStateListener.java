package app.pincode;

import pincode.ConfirmListener;

/** Listens to the dialog shown when a login failed: confirming it turns automatic login off. */
public interface PinStateListener extends ConfirmListener {
    void onLoginReset();

    @Override
    default void onConfirmed() {
        onLoginReset();
    }
}
