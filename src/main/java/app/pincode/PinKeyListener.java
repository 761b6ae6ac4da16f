/*
 * Handles key presses for the PIN dialog, turning digit keys into entered digits and checking them
 * by the dialog's shared mode once four are entered. A mode with ordinal 0 stores a first PIN and
 * moves on to confirmation. Ordinal 1 compares the repeated entry with that first PIN and saves a
 * match. Ordinals 2 and 3 check the entry against the saved PIN with a limited number of tries.
 * Redraws and dismissals are posted as delayed PinDelayTask runs, so messages stay on screen
 * briefly.
 */
package app.pincode;

import com.lansano.pearldroid.R;

import app.assertions.Assertions;
import app.core.PreferenceStore;
import app.util.BitUtils;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public final class PinKeyListener implements View.OnKeyListener {

    public final PinCodeDialog dialog;

    public PinKeyListener(PinCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        ArrayList<Integer> digits = dialog.enteredDigits;
        boolean digitAdded = false;

        // Only key-up events act, but every other event is still consumed by returning true, so
        // each press is handled once.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }

        if (KeyEvent.KEYCODE_DEL == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) {
            // delete and enter keys leave the digits unchanged
        }
        else if (KeyEvent.KEYCODE_BACK == keyCode) {
            int context = BitUtils.ordinal(PinCodeDialog.pinState);

            // Back dismisses the dialog unless the mode's ordinal is 3, in which case it stays
            // open.
            if (context != 3) {
                dialog.dismiss();
            }
        }
        else if (KeyEvent.KEYCODE_0 <= keyCode && KeyEvent.KEYCODE_9 >= keyCode) {
            if (digits.size() <= 4) {
                // The key codes for 0 through 9 are consecutive, so subtracting KEYCODE_0 gives
                // the digit; KEYCODE_7 gives 7.
                digits.add(keyCode - KeyEvent.KEYCODE_0);
                digitAdded = true;
            }
        }

        dialog.updateDigitDots();

        // Checking runs only on the key that brings the count to exactly four. For example, digits
        // 0, 4, 5, 6 give 456, because the leading zero adds nothing.
        if (digitAdded && digits.size() == 4) {
            dialog.attemptCount++;

            int enteredValue =
                    digits.get(0) * 1000
                    + digits.get(1) * 100
                    + digits.get(2) * 10
                    + digits.get(3);

            Integer pinCode = enteredValue;

            // A mode of 0 is switched to 3 before its ordinal is read.
            if (PinCodeDialog.pinState == 0) {
                PinCodeDialog.pinState = 3;
            }

            int context = BitUtils.ordinal(PinCodeDialog.pinState);

            if (context == 0) {
                Assertions.checkTrue(dialog.confirmPin == null);
                dialog.confirmPin = enteredValue;
                digits.clear();
                PinCodeDialog.pinState = 2;
                // The prompt is redrawn 400 ms later for the new mode, and the cleared list shows
                // no dots.
                new Handler().postDelayed(new PinDelayTask(dialog, 0), 400);
            }
            else {
                if (context == 1) {
                    Assertions.checkNotNull(dialog.confirmPin);
                    Assertions.checkTrue(BitUtils.hasFlag(dialog.pinValidity, 1));

                    if (dialog.confirmPin.equals(pinCode)) {
                        dialog.pinValidity = 2;
                        PreferenceStore.putValue(pinCode, "PINCODE");
                        new Handler().postDelayed(new PinDelayTask(dialog, 1), 800);
                    }
                    else {
                        TextView textView = dialog.contentView.findViewById(R.id.dialogMessageText);
                        textView.setText(R.string.pincode_rejected_mismatch);
                        // Both entries are discarded and the mode goes back to 1; the redraw waits
                        // 2800 ms, so the mismatch message stays on screen that long.
                        dialog.confirmPin = null;
                        digits.clear();
                        PinCodeDialog.pinState = 1;
                        new Handler().postDelayed(new PinDelayTask(dialog, 0), 2800);
                    }
                }
                else if (context == 2 || context == 3) {
                    // A missing saved PIN reads as -1, which no four-digit entry from 0 to 9999
                    // can equal.
                    Integer storedPin = (Integer) PreferenceStore.getValue(-1, "PINCODE");

                    if (pinCode.equals(storedPin)) {
                        dialog.pinValidity = 2;
                        new Handler().postDelayed(new PinDelayTask(dialog, 1), 800);
                    }
                    else {
                        int multiplier = BitUtils.hasFlag(4, PinCodeDialog.pinState) ? 3 : 1;

                        // The allowance is 3 with flag 4 and 1 otherwise. For example, with an
                        // allowance of 3, the third wrong entry leaves 0, so validity becomes 3
                        // and the dialog closes after 2800 ms.
                        if (multiplier - dialog.attemptCount <= 0) {
                            dialog.pinValidity = 3;
                            dialog.refreshPrompt();
                            new Handler().postDelayed(new PinDelayTask(dialog, 1), 2800);
                        }
                        else {
                            digits.clear();
                            new Handler().postDelayed(new PinDelayTask(dialog, 0), 400);
                        }
                    }
                }
            }
        }
        return true;
    }
}
