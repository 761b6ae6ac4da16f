/*
 * Loads a tree and its association hierarchy together. Once both succeed, it focuses the node
 * named by extraId, or the tree root if that node is not found. startProcessing registers the task
 * for the hierarchy on one loader of the navigation TreeManager, then asks the manager to load the
 * tree, passing useExtra. The callbacks set flags and call checkComplete, which acts at most once
 * because of finished.
 */
package app.pearl.load;

import app.dispatch.TreeManager;

import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.tree.loading.HierarchyCallback;
import app.tree.loading.TreeCallback;

import app.background.BaseTask;

import app.navigation2.NavigationEntry;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;

import app.core.SessionManager;

import app.database.PearlUtils;

/**
 * Load the association tree hierarchy and the required tree.
 * On tree load, waits for the hierarchy load before focusing the target node.
 */
public final class TreeHierarchyLoadTask extends BaseTask implements HierarchyCallback, TreeCallback {

    public final NodeId assoId;
    public final NodeId treeId;
    /**
     * treeLoaded and hierarchyLoaded are set only on success. failed is set by both tree error and
     * tree success, and hierarchyReady by both hierarchy error and success, so those two together
     * mean both requests have answered.
     */
    public boolean treeLoaded;
    public boolean hierarchyLoaded;
    public boolean failed;
    public boolean hierarchyReady;
    public boolean finished;

    public final NodeId extraId;
    public final boolean useExtra;

    public TreeHierarchyLoadTask(NavigationEntry item) {
        super(3);
        assoId = item.primaryNode;
        NodeId tid = item.secondaryNode;
        treeId = tid != null ? tid : assoId;
        extraId = item.tertiaryNode;
        useExtra = item.useExtra;
    }

    @Override public void onTreeLoadError(Exception e, NodeId id) {
        failed = true;
        checkComplete();
    }

    @Override public void onTreeLoaded(PearlTree tree) {
        PearlUtils.toLogString("tree loaded");
        treeLoaded = true;
        failed = true;
        ((NavigationEvent) value).setTree(tree);
        checkComplete();
    }

    @Override public void onHierarchyLoadError() {
        hierarchyReady = true;
        checkComplete();
    }

    @Override public void onHierarchyLoaded() {
        PearlUtils.toLogString("hierarchy loaded");
        hierarchyLoaded = true;
        hierarchyReady = true;
        checkComplete();
    }

    @Override public void startProcessing(Navigator owner, NavigationEvent value) {
        super.startProcessing(owner, value);
        PearlUtils.toLogString("loadAssociationTreeHierarchy");
        SessionManager sm = SessionManager.instance;
        TreeManager manager = sm.getNavigationManager();

        // A null or non-positive association id, for example -1, moves the hierarchy registration
        // to the tree's loader.
        if (assoId != null && (int) assoId.id > 0) {
            manager.getOrCreateLoader(assoId, this, true);
        } else {
            manager.getOrCreateLoader(treeId, this, true);
        }
        PearlUtils.toLogString("loadTree");
        sm.getNavigationManager().loadTree(assoId, treeId, this, useExtra);
        // With no flags set, this call does nothing; it only acts on callbacks that already ran.
        checkComplete();
    }

    /**
     * When both tree and hierarchy have loaded go to the target; otherwise fail once both requests are done.
     */
    public void checkComplete() {
        if (finished) {
            return;
        }
        // Success is checked first because after two successes the rejection flags are also both
        // true.
        if (hierarchyLoaded && treeLoaded) {
            TreeNode focus = null;
            // The tree stored by onTreeLoaded is read back from the event; if extraId is null or
            // not found, the root is focused.
            PearlTree tree = (PearlTree) ((NavigationEvent) value).locationState.second;
            if (extraId != null) {
                focus = tree.findNodeInTree(extraId, null);
            }
            if (focus == null) {
                focus = tree.getRootNode();
            }
            ((NavigationEvent) value).locationState.first = focus;
            finished = true;
            finishNavigation();
        } else if (failed && hierarchyReady) {
            //if failed sets to complete
            finished = true;
            onNavigationForbidden();
        }

    }
}
