package app.popup;

import android.widget.PopupWindow;

/**
 * The popup window the session shows at a time; dismiss closes it.
 */
public final class PopupController {
    public PopupWindow window;

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
