package app.click;

import android.view.View;
import android.widget.Button;

import app.dispatch2.Dispatcher;
import app.keypad.KeypadListener;

import java.util.List;

/**
 * Kind 1: a key of the nine-button keypad that app.dispatch2.Dispatcher builds; a tap reports the
 * key's digit (its position plus one, as written on it) to the keypad's listener.
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final int kind;
    public final Dispatcher keypad;
    public final Button button;

    public ButtonClickHandler(int kind, Dispatcher keypad, Button button) {
        this.kind = kind;
        this.keypad = keypad;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        int digit = ((List) keypad.secondary).indexOf(button) + 1;
        ((KeypadListener) keypad.primary).onDigit(digit);
    }
}
