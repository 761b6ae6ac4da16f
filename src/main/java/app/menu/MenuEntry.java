package app.menu;

import android.view.View;

/**
 * An entry of a menu or promo button: the action it starts (kind) and, for the promo entries, the
 * dialog it was shown in, closed before the action starts. In a toolbar, an entry may have an
 * action view (a search field) that is expanded in place until it is collapsed.
 */
public final class MenuEntry {
    public final int kind;
    public final boolean checked;
    public Object dialog;
    public View actionView;
    public boolean expanded;

    public MenuEntry(int kind, boolean checked) {
        this.kind = kind;
        this.checked = checked;
    }

    /** Hides the expanded action view; false when it was not expanded. */
    public boolean collapseActionView() {
        if (!expanded) {
            return false;
        }
        expanded = false;
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
        return true;
    }
}
