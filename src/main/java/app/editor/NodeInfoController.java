/*
 * Holds the state behind a swipeable pager of node pages and drives the fragment that shows it.
 * Built from a node, it fills the pages at once; built from a Bundle of ids, it waits for
 * onFragmentShown to start a tree load once a user is logged in. initialize orders the pages,
 * queues detail or tree loads for decision nodes, then calls refresh to mark the controller
 * initialized and redraw the fragment. updateIndex keeps currentIndex in step with the pager, and
 * currentNode and the navigation listeners read that index.
 */
package app.editor;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.activity.BaseFragmentActivity;
import app.animation4.DeckItem;
import app.animation4.ItemList;
import app.async.LinkRouter;
import app.dispatch3.MultiTypeWorker;
import app.graph.node.PageCache;
import app.hbutton.ResultCallback;
import app.loader.RequestQueue;
import app.notification.GlActivityConfig;
import app.notification2.PearlViewType;
import app.resource.TreeLoadCallback;
import app.tracking.HitsTracker;
import app.tree.DecisionNode;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.EditablePage;
import app.tree.TreeNode;
import app.tree.loading.TreeLoadRequest;
import app.ui.ViewUtils;
import actions.Action;
import actions.ActionList;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import panel.ReturnToGLActivityAction;

import android.os.Bundle;

import com.lansano.api.amf.note.NotifAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.view.PTViewPager;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public final class NodeInfoController extends FragmentController {
    /**
     * Set only by the Bundle constructor; onFragmentShown reads the NODE_ID, TREE_ID and ASSO_ID
     * ints from it, so that path needs this constructor.
     */
    public Bundle arguments;
    public final PearlViewType mode;
    public final boolean showDetail;
    public TreeNode node;
    /**
     * NodeItem list built by initialize, in display order; currentIndex indexes into it and
     * getPage asserts the index is below its size.
     */
    public ArrayList pages;
    public int currentIndex;
    public final PageCache pageCache = new PageCache(4);
    /**
     * Request queue shared by every controller, created on first need in initialize and used there
     * to fetch notification payloads.
     */
    public static RequestQueue cache;
    /** A shared reference to a controller; its fragment clears it when destroyed. */
    public static NodeInfoController current;
    /**
     * Nodes whose page fragments NodeInfoPagerAdapter asks the pager to recreate rather than keep.
     */
    public final HashSet reloadedNodes = new HashSet();
    public boolean pendingLoad;
    public boolean detailEnabled = false;
    /** Set when a page's node was deleted from this screen. */
    public boolean dataChanged;
    public final LinkedList pending = new LinkedList();
    public final LinkRouter loadCallbacks = new LinkRouter();
    public int visibleCount = 1;

    /**
     * A shared pearl gets a list holding one action of kind 4 with a fixed icon resource; any
     * other mode gets the panel config built for the node. The list is flagged for detail mode
     * when showDetail is set and passed to setAnimParams, and only then are the pages built from
     * the node.
     */
    public NodeInfoController(BaseFragmentActivity activity, TreeNode node, PearlViewType mode, boolean showDetail) {
        super("NodeInfoFragment");
        this.mode = mode;
        this.showDetail = showDetail;
        this.detailEnabled = showDetail;
        ActionList actions;
        if (mode == PearlViewType.SHARED_PEARL) {
            actions = ActionList.empty();
            Action action = new Action(4);
            action.iconRes = 2131231185;
            actions.add(action);
        } else {
            actions = ViewUtils.createPanelConfig(node, activity);
        }
        if (showDetail) {
            actions.detailMode = true;
        }
        this.setAnimParams(actions);
        this.initialize(node);
    }

    /**
     * Restores only the arguments and mode; pages stay unbuilt until onFragmentShown loads the
     * tree, and showDetail is always false on this path.
     */
    public NodeInfoController(Bundle bundle) {
        super("NodeInfoFragment");
        this.arguments = bundle;
        this.mode = (PearlViewType) bundle.getSerializable("MODE");
        this.showDetail = false;
    }

    /**
     * Searches the root's child nodes with the root appended last, comparing ids with equals;
     * returns the first match, or logs the searched nodes and returns null when none matches.
     */
    public static TreeNode findNodeById(PearlTree pearltree, NodeId nodeid) {
        TreeNode rootNode = pearltree.getRootNode();
        ArrayList nodes = rootNode.getChildNodes();
        nodes.add(rootNode);
        for (Object o : nodes) {
            TreeNode node = (TreeNode) o;
            if (node.id.equals(nodeid)) {
                return node;
            }
        }
        PearlUtils.toLogString(new Object[]{"node with id ", nodeid, " not found in nodes ", nodes});
        return null;
    }

    /**
     * Both branches give a new NodeInfoFragment the same arguments, carrying the controller id,
     * and place it in android.R.id.content under the NodeInfoFragment tag; showDetail only selects
     * which helper adds it.
     */
    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        PearlUtils.toLogString(new Object[]{"display pearl detail for node", this.node, this.showDetail});
        if (this.showDetail) {
            Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
            NodeInfoFragment f = new NodeInfoFragment();
            f.setArguments(args);
            C_2.c0(f, activity, android.R.id.content, "NodeInfoFragment");
        } else {
            Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
            NodeInfoFragment f = new NodeInfoFragment();
            f.setArguments(args);
            C_2.c(f, activity, android.R.id.content, "NodeInfoFragment");
        }
    }

    @Override
    public final void onFragmentShown(ControlledFragment cf) {
        Assertions.checkTrue(!this.initialized);
        // With no logged-in user nothing is loaded, so this method has to run again after login
        // for the pages to appear.
        if (SessionManager.instance.currentUser == null) {
            PearlUtils.toLogString(new Object[]{"waiting for login"});
            return;
        }
        Bundle args = this.arguments;
        NodeId nodeId = NodeId.fromValue(args.getInt("NODE_ID"));
        NodeId treeId = NodeId.fromValue(args.getInt("TREE_ID"));
        NodeId assoId = NodeId.fromValue(args.getInt("ASSO_ID"));
        // If fromValue yields null for any of the three ids, the screen returns to the GL activity
        // instead of loading.
        if (nodeId == null || treeId == null || assoId == null) {
            ReturnToGLActivityAction.returnToGl();
            return;
        }
        Assertions.checkNotNull(nodeId);
        Assertions.checkNotNull(treeId);
        Assertions.checkNotNull(assoId);
        PearlUtils.toLogString(new Object[]{"asking loading of tree ", treeId});
        // The worker is given this controller, the wanted node id and the shown fragment along
        // with the load request.
        TreeLoadRequest request = new TreeLoadRequest(assoId, treeId, new MultiTypeWorker(20, this, nodeId, cf, false), true);
        request.load();
    }

    public final TreeNode getNode() {
        return this.node;
    }

    /** Marks the controller ready and shows its pages in its fragment. */
    public final void refresh() {
        markInitialized();
        refreshFragment();
    }

    /** Shows the pages again once a page has changed. */
    public final void notifyLoaded() {
        refreshFragment();
    }

    public final TreeNode currentNode() {
        // Depends on getPage's assertion, so currentIndex must stay below the page count.
        return getPage(this.currentIndex).node;
    }

    /**
     * Returns the page fragment at the pager's current item, reached through this controller's
     * NodeInfoFragment, its view pager and its pager adapter; null when any of these is missing or
     * the adapter gives no fragment.
     */
    public final Fragment currentFragment() {
        NodeInfoFragment infoFragment = null;
        ControlledFragment found = this.findFragment();
        if (found != null) {
            infoFragment = (NodeInfoFragment) found;
        }
        PTViewPager pager = null;
        if (infoFragment != null) {
            pager = infoFragment.viewPager;
        }
        if (pager != null) {
            NodeInfoFragment current = (NodeInfoFragment) this.findFragment();
            NodeInfoPagerAdapter adapter = current.pagerAdapter;
            if (adapter != null) {
                Fragment fragment = adapter.e(pager, pager.getCurrentItem());
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Copies out the node of each page in page order; PageNavClickListener uses its size as the
     * page count.
     */
    public final ArrayList getPageNodes() {
        ArrayList nodes = new ArrayList();
        for (Object o : this.pages) {
            nodes.add(((NodeItem) o).node);
        }
        return nodes;
    }

    public final NodeItem getPage(int index) {
        // Only the upper bound is asserted; the message carries the index, the page count and the
        // id of the node the controller was built from.
        boolean hasPage = index < this.pages.size();
        Assertions.check("trying to get page at index " + index + " higher than the number of pages in the reader " + this.pages.size() + ". id of the original node: " + this.node.id, hasPage);
        return (NodeItem) this.pages.get(index);
    }

    /**
     * Can run only once, since it asserts the controller is not yet initialized and ends by
     * calling refresh.
     */
    public final void initialize(TreeNode node) {
        PearlUtils.toLogString(new Object[]{"initializing controller from node", node});
        Assertions.checkTrue(!this.initialized);
        this.node = node;
        PearlTree tree = node.model;
        // A virtual tree takes its pages from the deck controller's item list in deck order rather
        // than from the tree's own nodes.
        ArrayList affectedNodes;
        if (tree.isVirtual()) {
            ArrayList entries = ((ItemList) SessionManager.instance.mediaManager.deckController.itemList).entries;
            ArrayList sourceNodes = new ArrayList();
            for (Object o : entries) {
                sourceNodes.add(((DeckItem) o).item);
            }
            affectedNodes = NodeItem.wrapNodes(sourceNodes, this.mode);
        } else {
            TreeNode rootNode = tree.getRootNode();
            ArrayList nodes = rootNode.getChildNodes();
            ArrayList orderedNodes = new ArrayList();
            // Zero or one child gives a single page for the given node; otherwise a RootNode gives
            // a single page for the tree's root, and any other node must be among the root's
            // children or the assertion fails.
            if (!nodes.isEmpty() && nodes.size() != 1) {
                if (node instanceof RootNode) {
                    orderedNodes.add(rootNode);
                } else {
                    int idx = nodes.indexOf(node);
                    boolean found = idx != -1;
                    Assertions.check("unable to find node " + node + " in nodes " + nodes, found);
                    // Pages are taken as the children after the chosen node, then the whole child
                    // list, then the children before it; nodes itself is not changed, so the
                    // subList views stay valid.
                    List before = nodes.subList(0, idx);
                    orderedNodes.addAll(nodes.subList(idx + 1, nodes.size()));
                    orderedNodes.addAll(nodes);
                    orderedNodes.addAll(before);
                }
            } else {
                orderedNodes.add(node);
            }
            PearlUtils.toLogString(new Object[]{"built view pager list : ", orderedNodes});
            affectedNodes = NodeItem.wrapNodes(orderedNodes, this.mode);
        }
        this.pages = affectedNodes;
        // Each decision-node page is checked; a page that needs notification details skips the
        // tree-load check below through continue.
        for (Object o : affectedNodes) {
            NodeItem item = (NodeItem) o;
            TreeNode candidate = item.node;
            if (candidate instanceof DecisionNode) {
                DecisionNode decisionNode = (DecisionNode) candidate;
                NotifAmf recent = decisionNode.item.notif;
                // notification kinds 13 and 26 need their details fetched before display
                if (recent != null && !(recent.flagCount != 13 && recent.flagCount != 26) && decisionNode.decisionInfo == null && !decisionNode.isBookmarked()) {
                    // Created lazily, so the first controller that meets such a notification
                    // allocates the queue for all later ones.
                    if (cache == null) {
                        cache = new RequestQueue(2);
                    }
                    cache.request(decisionNode.item.notif.payload, new ResultCallback(1, this, item));
                    continue;
                }
                // A tree load is requested only when the user type code is 10, the decision node's
                // tree still has queued notification requests, and that tree is not loaded yet.
                boolean restricted = c0_2.typeCode(decisionNode.item.user) == 10;
                PearlTree loadedTree = decisionNode.pearlTree;
                SessionManager session = SessionManager.instance;
                ArrayList pending = session.pollingManager.pendingNotifications.findQueuedRequests(loadedTree);
                if (pending != null && !pending.isEmpty() && restricted && !loadedTree.isLoaded()) {
                    session.getNavigationManager().loadTree(loadedTree.getAssoId(), loadedTree.getTreeId(), new TreeLoadCallback(2, this, item), false);
                }
            }
        }
        // Called last, so pages already holds the final list when the fragment is redrawn.
        this.refresh();
    }

    public final void setPageType(TreeNode node, NodeAction mode) {
        PearlUtils.toLogString(new Object[]{"setting current page for node ", node, "to type", mode});
        // Every page whose node equals the given one gets the new action, so a node listed more
        // than once changes on all its pages; the adapter picks the fragment class from this
        // action.
        for (Object o : this.pages) {
            NodeItem item = (NodeItem) o;
            if (item.node.equals(node)) {
                item.action = mode;
            }
        }
        // Pausing assumes the current activity is a GLActivity; with no current activity, or no
        // controller on it, nothing is paused.
        BaseFragmentActivity activity = SessionManager.instance.currentActivity;
        if (activity != null) {
            GlActivityConfig config = (GlActivityConfig) ((GLActivity) activity).controller;
            if (config != null) {
                config.paused = true;
            }
        }
    }

    public final void updateIndex(int position) {
        PearlUtils.toLogString(new Object[]{"updating index from ", this.currentIndex, " to ", position});
        // currentIndex is set before currentNode runs, because currentNode reads it to find the
        // page.
        this.currentIndex = position;
        TreeNode current = this.currentNode();
        PearlUtils.toLogString(new Object[]{"current element: ", current});
        SessionManager session = SessionManager.instance;
        session.selectionEventHandler.notifyNodeSelected(current);
        // Only editable pages are tracked: the tracker is pointed at the page, then restarted if
        // already running or started otherwise.
        if (current instanceof EditablePage) {
            HitsTracker tracker = session.pendingSyncs;
            tracker.setCurrent(current);
            if (tracker.isRunning()) {
                tracker.restart();
            } else {
                tracker.start();
            }
        }
    }
}
