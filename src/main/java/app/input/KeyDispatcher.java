package app.input;

import android.view.View;
import android.view.ViewGroup;

/**
 * Routes the key events of a layout to one listener: the layout and every view inside it get the
 * listener, so the focused one passes its keys on.
 */
public final class KeyDispatcher {
    public final View.OnKeyListener listener;

    public KeyDispatcher(ViewGroup layout, View.OnKeyListener listener) {
        this.listener = listener;
        attach(layout);
    }

    private void attach(View view) {
        view.setOnKeyListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }
}
