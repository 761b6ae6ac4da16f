/*
 * When a textbook is selected, navigates to the page named by the query, then records where that
 * navigation ended. The last visited id becomes the textbook association id, and the matching
 * world id is looked up in the repository.
 */
package app.search.ui;

import app.account.LastVisitedTreeManager;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.navigation2.Navigator;
import app.tree.NodeId;
import textbook.selector.SelectionListener;

public final class TextbookSearchCallback implements SelectionListener {
    public final SessionManager app;
    public final Navigator searchView;
    public final String query;
    public final TreeManager repository;
    public TextbookSearchCallback(SessionManager app,String query,Navigator searchView,TreeManager repository) {
        this.app = app;
        this.query = query;
        this.searchView = searchView;
        this.repository = repository;
    }

    @Override
    public void onSelected(NodeId selectedId) {
        LastVisitedTreeManager lastVisitedTreeManager=app.worldManager;
        // Read before navigating, for the log, because it is overwritten below.
        NodeId previousAssoId = lastVisitedTreeManager.textbookAssociationId;
        PearlUtils.toLogString("searchTextbooks: textbookAssoId =",previousAssoId,"text =",query);
        searchView.navigateToNamedPage(query);
        // lastId is read after navigating, so it reflects the page just opened. If it is null,
        // both stored textbook ids keep their old values.
        NodeId assoId = lastVisitedTreeManager.lastId;
        if(null != assoId) {
            lastVisitedTreeManager.textbookAssociationId = assoId;
            // The world id is looked up from the association id just stored, so the two match.
            lastVisitedTreeManager.textbookWorldId = repository.getTextbookAssoId(assoId);
        }
    }

}
