/*
 * Holds the mode that subclasses pass to their move, pick or duplicate call, and fixes the
 * container as android.R.id.content. placeNewTree passes the title, description, item type and
 * tree into a new PlacePearltreeFragment controller and pushes it on the session's
 * NavigationDispatcher.
 */
package fragment;

import android.support.v4.media.session.a_2;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.newtree.ItemType;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;

/**
 * Base for item options. Creating a new tree pushes a PlacePearltreeFragment, and closeNewTreeForm and
 * closePlaceScreen pop the current fragment.
 */
public abstract class PearltreeOption extends a_2 {
    public final int mode;

    public PearltreeOption(int mode) {
        this.mode = mode;
    }

    @Override
    public final void closePlaceScreen(BaseFragmentActivity baseFragmentActivity, PearlTree pearlTree) {
        // Pops the current fragment with false, whatever tree is passed in.
        SessionManager.instance.executor.popBackFragment(false);
    }

    @Override
    public final void placeNewTree(BaseFragmentActivity baseFragmentActivity, String title, String description, ItemType itemType, PearlTree pearlTree) {
        NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
        PlacePearltreeFragment placePearltreeFragment = new PlacePearltreeFragment(this, title, description, itemType, pearlTree);
        navigationDispatcher.pushFragmentController(baseFragmentActivity, placePearltreeFragment);
    }

    @Override
    public final int containerId() {
        return android.R.id.content;
    }

    /**
     * Not final, unlike the other overrides here, so subclasses may replace it. The subclasses
     * shown here also only pop.
     */
    @Override
    public void closeNewTreeForm(BaseFragmentActivity baseFragmentActivity) {
        SessionManager.instance.executor.popBackFragment(false);
    }
}
