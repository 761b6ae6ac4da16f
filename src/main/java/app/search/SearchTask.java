/*
 * Navigation task that runs a remote search and places the resulting tree in the navigation event.
 * startProcessing marks the entry as a search, stores the parameters and position, and sends
 * either findTextbook or find with this task as the callback. onSuccess or fail then sets
 * locationState.second on the event read from value and calls finishNavigation, so navigation
 * completes even when the search fails.
 */
package app.search;

import app.background.BaseTask;

import app.dispatch.TreeManager;

import app.tree.NodeId;
import app.tree.SpaceNode;
import app.tree.TreeNode;
import app.tree.PearlTree;

import mediaextractor.TreeItemInfo;

import app.geometry.Point2D;

import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;

import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import amf.service.AmfBridge;
import app.net.ResultCallback;

public final class SearchTask extends BaseTask implements ResultCallback {

    public final TreeItemInfo searchParams;
    public final Point2D callback;

    @Override
    public final void onSuccess(Object result) {
        // The first root child that has a summary node gives its tree id value as
        // context.reference; if no child has one, reference is left as it was.
        TreeAmf searchResult = (TreeAmf) result;
        TreeItemInfo context = searchParams;
        PearlTree tree = PearlUtils.treeAmfToTreeItem(searchResult, context);
        tree.countChildren();
        context.getClass();
        
        ArrayList children = tree.rootNode.children;
        int size = children.size();
        for(int i = 0 ; i < size ; i++) {
            TreeNode node = (TreeNode) children.get(i);
            if(node.asSummaryNode() != null) {
                context.reference = node.asSummaryNode().treeId.value;
                break;
            }
        }
        ((NavigationEvent) super.value).locationState.second = tree;
        finishNavigation();
    }

    /**
     * A failed search still yields a tree: an empty TreeAmf is converted with the same parameters
     * and marked unavailable.
     */
    @Override
    public final void fail(Exception error) {
        PearlUtils.logSerializable("Search unvailable");
        TreeAmf tree = new TreeAmf();
        TreeItemInfo context = searchParams;
        SpaceNode result = PearlUtils.treeAmfToTreeItem(tree, context);
        context.getClass();
        result.unavailable = true;
        ((NavigationEvent) super.value).locationState.second = result;
        finishNavigation();
    }

    @Override
    public final void startProcessing(Navigator navigator, NavigationEvent event) {
        super.startProcessing(navigator, event);
        NavigationEntry nav = ((NavigationEvent) super.value).navigation;
        nav.type = NavigationType.SEARCH_NAVIGATION;
        TreeItemInfo params = searchParams;
        nav.searchInfo = params;
        nav.position = callback;
        SessionManager app = SessionManager.instance;
        UserAmf current = AmfBridge.toUserAmf(app.currentUser);
        
        int type = params.method;
        
        // Method 5 sends findTextbook with the user, the title and the search navigation manager's
        // textbook id, or null when it has none. Other methods send find, where method 3 sets
        // findInSearch and method 4 sets findInTextbook; for example, method 4 sends false, true.
        if (type == 5) {
            TreeManager mngr = app.getSearchNavigationManager();
            AmfBridge bridge = CacheHolder.instance.feedCache;
            String text = (String) params.title;
            SpaceTextbookInfoAmf textbook = mngr.findTextbookInfo();
            NodeId textbookId;
            if (textbook != null) {
                long id = textbook.textbookId;
                textbookId = new NodeId(id);
            } else {
                textbookId = null;
            }
            C_2.D("findTextbook", this, false).execute(current, text, textbookId);
        } else {
            AmfBridge bridge = CacheHolder.instance.feedCache;
            String text = (String) params.title;
            NodeId group = (NodeId) params.group;
            boolean findInSearch = type == 3;
            NodeId textbookId = (NodeId) params.treeParentId;
            boolean findInTextbook = type == 4;
            C_2.D("find", this, false).execute(
                    new Object[]{current, text, group, Boolean.valueOf(findInSearch), textbookId, Boolean.valueOf(findInTextbook)});
        }
    }

    /**
     * The parameters are packed into a new TreeItemInfo, which is kept both for the request and
     * for converting its answer.
     */
    public SearchTask(String title, NodeId group, Point2D callback, int method, NodeId treeParentId) {
        super(3);

        this.callback = callback;
        TreeItemInfo item = new TreeItemInfo();
        item.title = title;
        item.group = group;
        item.method = method;
        item.treeParentId = treeParentId;

        this.searchParams = item;
    }

}
