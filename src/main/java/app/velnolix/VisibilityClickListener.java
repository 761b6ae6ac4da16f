package app.velnolix;

import android.view.View;

import app.core.SessionManager;
import app.newtree.AddPearltreeFragment;
import app.newtree.VisibilityPresenter;
import app.net2.DrawableUtils;
import app.tree.PearlTree;

/**
 * Opens the visibility picker of a new tree, for a tree made under parent.
 */
public final class VisibilityClickListener implements View.OnClickListener {
    public final AddPearltreeFragment fragment;
    public final SessionManager session;
    public final PearlTree parent;

    public VisibilityClickListener(AddPearltreeFragment fragment, SessionManager session, PearlTree parent) {
        this.fragment = fragment;
        this.session = session;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        DrawableUtils.hideKeyboard(view);
        session.executor.pushFragmentController(fragment.m(), new VisibilityPresenter(null, parent));
    }
}
