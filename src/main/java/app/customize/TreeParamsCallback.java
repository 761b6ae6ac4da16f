/*
 * Handles the server reply carrying custom parameters for trees. In both modes it looks up each
 * listed tree through the owner account's dispatcher and stores its TreeCustomParametersAmf on it.
 * Mode 0 then reapplies tree zoom to the current page and updates the layout, while any other mode
 * redraws the background only when the current page is this tree. Failures are logged in either
 * mode.
 */
package app.customize;

import app.background2.BackgroundManager;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.pearl.layout.PearlLayout;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import com.lansano.api.amf.tree.TreeCustomParametersAmf;

import java.util.Iterator;
import java.util.List;

public final class TreeParamsCallback implements ResultCallback {
    /**
     * Tree whose owner account supplies the dispatcher; the non-zero mode also compares it with
     * the current page.
     */
    public final PearlTree tree;

    public TreeParamsCallback(PearlTree treeTo, int mode) {
        this.mode = mode;
        this.tree = treeTo;
    }

    public final int mode;

    @Override
    public final void onSuccess(Object obj) {
        switch (this.mode) {
            case 0: {
                List list = (List) obj;
                PearlUtils.toLogString("onSuccess", list);
                NavigationDispatcher navigationDispatcher = this.tree.getOwnerAccount().dispatcher;
                // A null list applies nothing and skips the layout or background refresh.
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        TreeCustomParametersAmf param = (TreeCustomParametersAmf) it.next();
                        // Each entry is matched by its own treeId, so one reply may update trees
                        // other than this.tree.
                        PearlTree t = navigationDispatcher.getTreeByPearlId(new NodeId(param.treeId));
                        PearlUtils.toLogString("set custom params for tree", t);
                        t.customParameters = param;
                    }
                    SessionManager instance = SessionManager.instance;
                    PearlLayout layout = instance.mediaManager.layout;
                    // Zoom is reapplied only after every parameter is stored, so the layout reads
                    // the new values.
                    layout.applyTreeZoom(instance.eventBus.getCurrentPage());
                    layout.host.updateLayout(true, false);
                }
                return;
            }
            default: {
                List list = (List) obj;
                PearlUtils.toLogString("onSuccess", list);
                NavigationDispatcher navigationDispatcher2 = this.tree.getOwnerAccount().dispatcher;
                if (list != null) {
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        TreeCustomParametersAmf param = (TreeCustomParametersAmf) it2.next();
                        PearlTree t = navigationDispatcher2.getTreeByPearlId(new NodeId(param.treeId));
                        PearlUtils.toLogString("set custom params for tree", t);
                        t.customParameters = param;
                    }
                    BackgroundManager backgroundManager = SessionManager.instance.historyManager;
                    PearlUtils.toLogString("refreshBackgroundForTree");
                    // This is an identity comparison: with another page current, the parameters
                    // are stored but no background is redrawn.
                    if (backgroundManager.settings.getCurrentPage() == this.tree) {
                        backgroundManager.displayBackgroundForTree(backgroundManager.settings.getCurrentPage());
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void fail(Exception exception) {
        switch (this.mode) {
            case 0:
                PearlUtils.logSerializablePair("onFailure", exception);
                return;
            default:
                PearlUtils.logSerializablePair("onFailure", exception);
                return;
        }
    }
}
