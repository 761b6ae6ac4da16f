package pelnodor;

import android.view.View;

/**
 * Clicks that leave the page editor: the back-up button (kind 0) and, on phones, the area around
 * the editor (kind 1). The editor asks first when the title or content changed.
 */
public final class ContactListController implements View.OnClickListener {
    public final PelnoDorFragment fragment;
    public final int kind;

    public ContactListController(PelnoDorFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        fragment.popBackStack();
    }
}
