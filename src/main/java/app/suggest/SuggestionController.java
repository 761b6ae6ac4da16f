package app.suggest;

import android.widget.AutoCompleteTextView;

/**
 * Shows the suggestions of a search field when it is touched; a second touch soon after the
 * first (within 300 ms, see SearchTouchHandler) does not show them again.
 */
public final class SuggestionController {
    public long lastTouchTime;
    public boolean recentTouch;

    public static void onTextViewTouched(SuggestionController controller, AutoCompleteTextView textView) {
        if (!controller.recentTouch) {
            controller.recentTouch = true;
            if (textView.getAdapter() != null) {
                textView.showDropDown();
            }
        }
        controller.lastTouchTime = System.currentTimeMillis();
    }
}
