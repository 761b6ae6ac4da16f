/*
 * Optional NodeInfo hooks run when the info fragment is popped.
 */
package nodeinfo;

import androidx.fragment.app.G_2;

import app.tree.NavigationDispatcher;

public interface NodeInfoCallbacks {

    void onNavigatorReady(NavigationDispatcher navMgr);

    void onFragmentAttached(G_2 fragmentMgr);
}
