/*
 * Collects a four-digit PIN in an alert with a custom keypad view and shows one dot per entered
 * digit. The current mode is kept in the static pinState and the result callback in the static
 * callback; newInstance sets both, and PinKeyListener reads them. PinKeyListener records digits,
 * compares PINs and updates attemptCount, confirmPin and pinValidity on this dialog.
 * onSaveInstanceState and onCreateDialog carry that state across re-creation, and refreshPrompt
 * redraws the prompt from it. onDismiss reports the outcome recorded in pinValidity to the
 * callback and resets the shared state, and any later newInstance call replaces the mode and
 * callback of an earlier dialog.
 */
package app.pincode;

import com.lansano.pearldroid.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.assertions.Assertions;
import app.callbacks2.TaskCallback;
import app.database.LogUtils;
import app.input.KeyDispatcher;
import app.util.BitUtils;

import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class PinCodeDialog extends DialogFragment {

    /**
     * Cleared once it has been told the result, so a later dismissal does not notify it again.
     */
    public static TaskCallback callback;
    /**
     * Digits in entry order, each from 0 to 9; PinKeyListener appends and clears them, and the
     * list's size drives the dots.
     */
    public final ArrayList<Integer> enteredDigits;
    public AlertDialog alertDialog;
    /**
     * First PIN entered while choosing a new one, held until the second entry is compared with it;
     * null otherwise.
     */
    public Integer confirmPin;
    /**
     * Counts completed four-digit entries; refreshPrompt and PinKeyListener subtract it from an
     * allowance of 3 or 1.
     */
    public int attemptCount;
    /**
     * Outcome code read by onDismiss; it starts at 1, and PinKeyListener sets it to 2 on a match
     * or to 3 when the tries run out.
     */
    public int pinValidity;

    public View contentView;
    public static int pinState;

    /**
     * The int argument becomes the shared mode, and the title and message resource ids for that
     * mode are stored in the arguments.
     */
    public static PinCodeDialog newInstance(int context, TaskCallback taskCallback) {
        boolean SHOW_DIALOG = true;
        Assertions.checkTrue(SHOW_DIALOG);

        LogUtils.toLogString("onCreateDialog");

        pinState = context;
        callback = taskCallback;

        PinCodeDialog dialog = new PinCodeDialog();
        Bundle args = new Bundle();
        args.putInt("title", c0_2.pinCodeTitle(context));
        args.putInt("text", c0_2.pinCodeText(context));
        dialog.setArguments(args);
        return dialog;
    }

    public PinCodeDialog() {
        enteredDigits = new ArrayList<>();
        pinValidity = 1;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        final ArrayList<Integer> digits = enteredDigits;

        // Copies the Integer list into an int array because a Bundle stores int arrays, not lists.
        int size = digits.size();
        int[] values = new int[size];
        Iterator<Integer> iterator = digits.iterator();

        for (int index = 0; index < size; index++) {
            values[index] = iterator.next();
        }
        savedInstanceState.putIntArray("CURRENT_DIGITS", values);

        // Mode and validity are stored as ordinals and mapped back through BitUtils.values in
        // onCreateDialog, so both conversions must stay in step.
        int context = BitUtils.ordinal(pinState);
        savedInstanceState.putInt("CONTEXT", context);

        // Written only when present, so a restore can use containsKey to tell that no first PIN
        // has been entered yet.
        if (confirmPin != null) {
            savedInstanceState.putInt("TO_CONFIRM_PINCODE", confirmPin);
        }

        int attemptCount = this.attemptCount;
        savedInstanceState.putInt("ATTEMPT_COUNT", attemptCount);

        int pinValidity = this.pinValidity;
        savedInstanceState.putInt("PINCODE_VALIDITY", BitUtils.ordinal(pinValidity));

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setIcon(R.drawable.ic_launcher_foreground);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        this.contentView = inflater.inflate(R.layout.alert_dialog_pincode, null);
        // Cancelability and the two reset buttons both depend on BitUtils.hasFlag tests of the
        // mode.
        boolean cancellable = !BitUtils.hasFlag(4, pinState);

        if (BitUtils.hasFlag(pinState, 4)) {
            contentView.findViewById(R.id.resetPincodeButton).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.confirmPinForResetButton).setVisibility(View.VISIBLE);
        }
        builder.setView(this.contentView);

        // Hands the layout root and a PinKeyListener to KeyDispatcher, and all digit handling
        // happens in that listener.
        new KeyDispatcher((ViewGroup) contentView.findViewById(R.id.alertDialogLayout), new PinKeyListener(this));

        // Applied both to the fragment and, if one already exists, to its dialog.
        this.setCancelable(cancellable);
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.setCancelable(cancellable);
        }

        Bundle args = getArguments();

        builder.setTitle(args.getInt("title"));
        int textId = args.getInt("text");

        TextView textView = contentView.findViewById(R.id.dialogMessageText);
        textView.setText(textId);
        alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(cancellable);

        // On re-creation, the digits, mode, first PIN, validity and attempt count are restored
        // before refreshPrompt redraws the title, message and dots to match.
        if (savedInstanceState != null) {
            int[] values = savedInstanceState.getIntArray("CURRENT_DIGITS");
            ArrayList<Integer> digits = enteredDigits;
            digits.clear();

            if (values != null && values.length > 0) {
                for (int value : values) {
                    digits.add(value);
                }
            }
            int opcode = savedInstanceState.getInt("CONTEXT");
            pinState = BitUtils.values(4)[opcode];

            if (savedInstanceState.containsKey("TO_CONFIRM_PINCODE")) {
                confirmPin = savedInstanceState.getInt("TO_CONFIRM_PINCODE");
            }
            int state = savedInstanceState.getInt("PINCODE_VALIDITY");
            pinValidity = BitUtils.values(3)[state];
            attemptCount = savedInstanceState.getInt("ATTEMPT_COUNT");
            refreshPrompt();
        }
        return alertDialog;
    }

    public void refreshPrompt() {
        alertDialog.setTitle(c0_2.pinCodeTitle(pinState));
        int textId = c0_2.pinCodeText(pinState);
        TextView view = contentView.findViewById(R.id.dialogMessageText);
        view.setText(textId);
        view = contentView.findViewById(R.id.dialogMessageText);
        int context = BitUtils.ordinal(pinState);

        // The remaining tries are shown only in modes with ordinal 2 or 3, after at least one
        // attempt. For example, with flag 4 the allowance is 3, so after one attempt the formatted
        // string gets 2; after three attempts none remain and one of two final messages is shown
        // instead.
        if ((context == 2 || context == 3) && attemptCount > 0) {
            int limit = BitUtils.hasFlag(4, pinState) ? 3 : 1;
            boolean lastAttempt = limit - attemptCount == 0;

            if (lastAttempt) {
                int textResId = BitUtils.hasFlag(pinState, 3) ? R.string.pincode_last_chance : R.string.expected_session_enforced;
                view.setText(textResId);
            }
            else {
                int multiplier = BitUtils.hasFlag(4, pinState) ? 3 : 1;
                String format = getActivity().getString(R.string.pincode_last_n_chances, multiplier - attemptCount);
                view.setText(format);
            }
        }
        updateDigitDots();
    }

    public void updateDigitDots() {

        // Each of the four slots shows its dot when more digits than its index have been entered;
        // with two digits, the first two dots show and the last two are hidden.
        int dotCount = enteredDigits.size();

        View parentView = contentView.findViewById(R.id.firstDigitLayout);
        View dotView = parentView.findViewById(R.id.pincodeFormDot);
        dotView.setVisibility(dotCount > 0 ? View.VISIBLE : View.GONE);

        parentView = contentView.findViewById(R.id.secondDigitLayout);
        dotView = parentView.findViewById(R.id.pincodeFormDot);
        dotView.setVisibility(dotCount > 1 ? View.VISIBLE : View.GONE);

        parentView = contentView.findViewById(R.id.thirdDigitLayout);
        dotView = parentView.findViewById(R.id.pincodeFormDot);
        dotView.setVisibility(dotCount > 2 ? View.VISIBLE : View.GONE);

        parentView = contentView.findViewById(R.id.fourthDigitLayout);
        dotView = parentView.findViewById(R.id.pincodeFormDot);
        dotView.setVisibility(dotCount > 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A validity ordinal of 1 reports onFinish and 2 reports onCancel; both then drop the
        // callback and reset the mode to 0, while any other value leaves both untouched.
        int context = BitUtils.ordinal(pinValidity);

        if (context != 1) {
            if (context == 2) {
                if (callback != null) {
                    callback.onCancel();
                }
                callback = null;
                pinState = 0;
            }
        }
        else {
            if (callback != null) {
                callback.onFinish();
            }
            callback = null;
            pinState = 0;
        }

        super.onDismiss(dialog);
    }
}
