/*
 * Continues the work after a pearl tree loads; kind decides what first and second hold and what
 * happens next. Kind 0, created by PearlCreationCallback, puts a newly created pearl into the
 * loaded tree or into the dropzone and then synchronizes. Kind 1 navigates to a parent tree, kind
 * 2 updates node info for members, and kind 3 signals readiness or a candidacy error. Other kinds
 * fill a TreeInfoScreen. onTreeLoadError handles the same kinds when loading fails.
 */
package app.resource;

import app.team.CandidacyController;

import app.edition.NavigationEventAction;

import actions.ActionQueue;
import actions.TreeAction;
import app.animation4.DeckController;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.editor.NodeInfoController;
import app.editor.NodeItem;
import app.graph.VisualGraph;
import app.navigation2.Navigator;
import app.notification2.TreeInfoScreen;
import app.sync.SyncAction;
import app.sync.SyncController;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.tree.loading.PearlTreeLoader;
import app.tree.loading.TreeCallback;
import app.tree.view.SyncManager;
import app.team.CandidacyState;
import app.ui.ViewUtils;

import com.lansano.api.amf.tree.PearlAmf;

public final class TreeLoadCallback implements TreeCallback {
	/**
	 * Fixes the types of first and second; kind 0 expects a PearlCreationCallback and a PearlAmf.
	 */
	public final int kind;
    public final Object first;
    public final Object second;

    public TreeLoadCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    private void ignoreError(Exception ignored, NodeId nodeId2) {
    }

    @Override
    public final void onTreeLoadError(Exception exception, NodeId nodeId) {
        switch (this.kind) {
            // first is the PearlCreationCallback that created the pearl, so the failure reaches
            // its PearlListener owner.
            case 0: {
                ((PearlListener) ((PearlCreationCallback) this.first).owner).onFailed();
                return;
            }
            case 1: {
                PearlUtils.logObject("Error while loading parent tree.");
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                ((CandidacyController) this.first).setState(CandidacyState.ERROR);
                return;
            }
            // If the host activity is still attached, populate is called with a null tree in place
            // of a loaded one.
            default: {
                TreeInfoScreen treeInfoScreen = (TreeInfoScreen) this.first;
                if (treeInfoScreen.getHostActivity() != null) {
                    TreeInfoScreen.populate(treeInfoScreen, (TreeNode) this.second, null);
                    return;
                }
            }
        }
    }

    @Override
    public final void onTreeLoaded(PearlTree pearlTree) {
        switch (this.kind) {
            case 0: {
                PearlAmf pearlAmf = null;
                PearlUtils.toLogString("tree loaded");
                SessionManager sessionManager = SessionManager.instance;
                TreeManager treeManager = (TreeManager) sessionManager.getNavigationManager().tertiary;
                NavigationDispatcher treeEditor = pearlTree.getOwnerAccount().dispatcher;
                NodeId nodeId = pearlTree.getHitCount();
                pearlAmf = (PearlAmf) second;
                // The loader resolves the pearl into a TreeNode of this tree, and the node is
                // collapsed before it is placed.
                PearlTreeLoader pearlTreeLoader = new PearlTreeLoader(treeManager, nodeId, null, treeEditor, null, null);
                TreeNode treeNode = pearlTreeLoader.resolveItem(pearlAmf, pearlTree);
                treeNode.collapse();
                VisualGraph graph = sessionManager.mediaManager;
                // A full tree, or the user's root tree, does not take the node directly. The node
                // goes to the dropzone, and also to the deck when a graph exists.
                if (ViewUtils.isCapacityReached(pearlTree) || pearlTree.isCurrentUserRoot()) {
                    Object string1 = "adding photo to dropzone";
                    PearlUtils.toLogString(string1);
                    PearlTree dropzoneTree = NavigationDispatcher.addNodeToDropzone(treeNode);
                    if (graph != null) {
                        string1 = "adding photo to deck too";
                        PearlUtils.toLogString(string1);
                        DeckController nodeDeck = graph.renderer;
                        nodeDeck.addItem(treeNode);
                        nodeDeck.refreshItems(true);
                    }
                    // From here on pearlTree is the dropzone tree, so the sync below is made
                    // against the tree that actually holds the node.
                    pearlTree = dropzoneTree;
                }
                else {
                    Navigator navigationManager = sessionManager.eventBus;
                    // A visual node is made only when the graph and the navigator exist and the
                    // current page is this exact tree object. Otherwise only the data link under
                    // the root node is made, at index 0.
                    if (graph == null || navigationManager == null || navigationManager.getCurrentPage() != pearlTree) {
                        String string3 = "creating only business node";
                        PearlUtils.toLogString(string3);
                        NavigationDispatcher.linkBusinessNode(pearlTree.getRootNode(), treeNode, 0);
                    }
                    else {
                        Object string2 = "creating graphical and business node";
                        PearlUtils.toLogString(string2);
                        NavigationDispatcher treeEditor2 = graph.presenter.navigator;
                        graph.createVNode(treeNode);
                        treeEditor2.visualLinkNodeToTree(treeNode, pearlTree);
                        ActionQueue actionQueue = graph.animations;
                        new TreeAction(actionQueue, graph).requestAction("SlowConnectivityLoaderCallback");
                    }
                }
                SyncController syncController = SyncManager.syncController;
                NodeId nodeId2 = new NodeId(pearlAmf.height);
                PearlListener pearlListener = (PearlListener) ((PearlCreationCallback) first).owner;
                SyncAction syncAction = new SyncAction(syncController, treeNode, pearlTree, nodeId2, pearlListener);
                String string4 = "synchronizeEvent";
                // The action is subscribed before synchronize runs and holds the original listener
                // from the creating callback, so that listener can be reached when the sync event
                // fires.
                syncController.subscribe(string4, syncAction);
                syncController.synchronize();
                return;
            }
            case 1: {
                // Built by the (PearlTree, Navigator) constructor: second is the tree whose parent
                // is shown and first is the navigator.
                PearlTree pearlTree2 = (PearlTree) second;
                PositionedItem positionedItem = pearlTree2.getSourceNode();
                Navigator navigator = (Navigator) first;
                NavigationEventAction edition = new NavigationEventAction(positionedItem, 2);
                String attempt = "navigationEvent";
                // The action, built from the tree's source node and argument 2, is registered
                // before navigation starts.
                navigator.subscribe(attempt, edition);
                navigator.navigateToParentTree(pearlTree2);
                return;
            }
            case 2: {
                // Only trees whose owner account is a member update the node info; for others the
                // call returns quietly.
                if (!pearlTree.getOwnerAccount().isMember()){
                    return;
                }
                NodeItem nodeItem = (NodeItem) second;
                TreeNode treeNode2 = nodeItem.node;
                NodeInfoController nodeInfoController = (NodeInfoController) first;
                nodeInfoController.setPageType(treeNode2, nodeItem.getState());
                return;
            }
            case 3: {
                // When kind 3 succeeds, second is a PearlUtils instance that is told it is ready;
                // a failure goes to the CandidacyController in first instead.
                PearlUtils pearlUtils = (PearlUtils) second;
                pearlUtils.onReady();
                return;
            }
            default: {
                TreeInfoScreen treeInfoScreen = (TreeInfoScreen) first;
                // A screen without a host activity is skipped.
                if (treeInfoScreen.getHostActivity() != null) {
                    TreeInfoScreen.populate(treeInfoScreen, (TreeNode) second, pearlTree);
                    return;
                }
            }
        }
    }

    /**
     * Shortcut constructor for kind 1.
     */
    public TreeLoadCallback(PearlTree pearlTree, Navigator navigator) {
		this.kind = 1;
        this.second = pearlTree;
        this.first = navigator;
    }
}
