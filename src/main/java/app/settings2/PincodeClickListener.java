/*
 * Handles the accessibility pin code controls. Action 0 deletes the stored pin code and has the
 * fragment redraw its pin buttons. Any other action opens the pin code dialog, whose finish
 * callback redraws the fragment and whose cancel callback does nothing.
 */
package app.settings2;

import android.view.View;

import app.core.PreferenceStore;
import app.callbacks2.TaskCallback;
import app.pincode.PinCodeDialog;

/** Listener of pincode click action. */
public final class PincodeClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    /**
     * SettingsFragment passes 0 for the off button and 1 for both the on button and the set image.
     */
    public final int action;

    public PincodeClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Once the key is gone, onRefreshView reads its default of -1 and draws the off
                // state.
                PreferenceStore.remove("PINCODE");
                fragment.disablePincode();
                return;
            default:
                // Once a pin code is stored the buttons are bound again and show it on.
                PinCodeDialog.newInstance(1, new TaskCallback() {
                            @Override
                            public void onFinish() {
                                // Runs after the dialog reports it is finished, so the buttons are
                                // redrawn from the stored value it left behind.
                                fragment.onRefreshView(fragment.I);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .e0(
                                fragment.m().getSupportFragmentManager(),
                                "PincodeDialogFragment");
                return;
        }
    }
}
