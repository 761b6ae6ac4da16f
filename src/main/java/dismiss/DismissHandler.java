package dismiss;

import androidx.fragment.app.G_2;

import app.tree.NavigationDispatcher;
import nodeinfo.NodeInfoCallbacks;

/**
 * Callbacks of an info screen that only informs: closing it pops it like any screen and nothing
 * follows. code names the screen that uses it (10: the team-up warning).
 */
public final class DismissHandler implements NodeInfoCallbacks {
    public final int code;

    public DismissHandler(int code) {
        this.code = code;
    }

    @Override
    public void onNavigatorReady(NavigationDispatcher navMgr) {
        // Nothing runs after the screen is gone.
    }

    @Override
    public void onFragmentAttached(G_2 fragmentMgr) {
        fragmentMgr.L();
    }
}
