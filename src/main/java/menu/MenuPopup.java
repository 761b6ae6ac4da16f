package menu;

import android.view.View;

import java.util.ArrayList;

/**
 * A cascading menu: one popup per open level, the first one next to the anchor view.
 */
public final class MenuPopup {
    public final ArrayList<MenuItemHolder> menus = new ArrayList<MenuItemHolder>();
    public View anchorView;

    public MenuPopup(View anchorView) {
        this.anchorView = anchorView;
    }

    public boolean isShowing() {
        return menus.size() > 0 && menus.get(0).popup.isShowing();
    }

    /** Closes every level, the deepest first. */
    public void dismiss() {
        for (int i = menus.size() - 1; i >= 0; i--) {
            menus.get(i).popup.dismiss();
        }
    }
}
