package app.panel;

import android.view.View;

/**
 * Drives a screen's panel view: reset() scrolls it back to its start, show() makes it visible.
 */
public class PanelController {
    public final View view;

    public PanelController(View view) {
        this.view = view;
    }

    public void reset() {
        view.scrollTo(0, 0);
    }

    public void show(boolean animated) {
        view.setVisibility(View.VISIBLE);
        if (animated) {
            view.setAlpha(0f);
            view.animate().alpha(1f);
        } else {
            view.setAlpha(1f);
        }
    }
}
