package app.customize;

import android.view.MotionEvent;
import android.view.View;

/**
 * Kind 0 keeps a preview grid still: its touches are taken and go nowhere. Kind 1 gives a web view
 * the focus when it is pressed, so that its form fields get the keyboard.
 */
public final class PressTouchListener implements View.OnTouchListener {
    public final int kind;

    public PressTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0:
                return true;
            default:
                int action = event.getAction();
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
                    view.requestFocus();
                }
                return false;
        }
    }
}
