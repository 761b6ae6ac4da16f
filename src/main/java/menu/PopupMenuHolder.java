package menu;

import android.view.View;

import app.tree.view2.PopupMenu;

/**
 * A menu shown in one popup next to its anchor view.
 */
public final class PopupMenuHolder {
    public final PopupMenu popup;
    public View anchorView;

    public PopupMenuHolder(PopupMenu popup, View anchorView) {
        this.popup = popup;
        this.anchorView = anchorView;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
