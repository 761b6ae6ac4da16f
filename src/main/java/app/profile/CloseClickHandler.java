package app.profile;

import android.view.View;

import app.core.SessionManager;

/** The close button of a screen shown over the tree: it takes the screen off the stack. */
public final class CloseClickHandler implements View.OnClickListener {
    public final int kind;

    public CloseClickHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        SessionManager.instance.executor.popBackFragment(true);
    }
}
