/*
 * Loads an association tree and its hierarchy at the same time for one navigation step, then
 * finishes or rejects the navigation once both have answered. startProcessing first registers the
 * task for the hierarchy on a loader from the navigation TreeManager. It then queues the task on
 * the assoId loader's per-tree callback list and sends the remote tree request only if it is the
 * first waiter. The four callbacks set flags and then call checkComplete, which acts at most once
 * because of finished.
 */
package app.pearl.load;

import app.dispatch.TreeManager;

import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.EditablePage;

import app.tree.loading.AssociationTreeCallback;
import app.tree.loading.AssociationTreeLoader;
import app.tree.loading.HierarchyCallback;
import app.tree.loading.PearlTreeLoader;

import app.background.BaseTask;

import app.callbacks.MultiCallback;

import app.assertions.Assertions;
import app.assertions.DebugAssert;

import amf.service.AmfBridge;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.database.PearlUtils;

import app.navigation2.NavigationEntry;
import app.navigation2.NavigationEvent;
import app.navigation2.Navigator;

import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AssociationTreeLoadTask extends BaseTask implements HierarchyCallback, AssociationTreeCallback {

    public final NodeId assoId;
    public final NodeId treeId;
    public final NodeId parentId;


    /**
     * hierarchyLoaded is set only when the tree succeeds and treeReady only when the hierarchy
     * succeeds, so together they mean both succeeded. treeLoaded (tree success or error) and
     * hierarchyFailed (hierarchy success or error) together mean both requests have answered.
     */
    public boolean treeLoaded;
    public boolean hierarchyLoaded;
    public boolean hierarchyFailed;
    public boolean treeReady;
    public boolean finished;

    public AssociationTreeLoadTask(NavigationEntry item) {
        super(3);
        assoId = item.primaryNode;
        NodeId tid = item.secondaryNode;
        // Without a secondary node the association id is also used as the tree id.
        treeId = tid != null ? tid : assoId;
        parentId = item.tertiaryNode;
    }

    @Override public void onAssociationTreeLoadError(Exception e, NodeId associationId, NodeId treeId) {
        // A tree error still counts as an answer, so the rejection branch can run once the
        // hierarchy has answered too.
        treeLoaded = true;
        checkComplete();
    }

    @Override public void onAssociationTreeLoaded(PearlTree tree, EditablePage page) {
        PearlUtils.toLogString("tree loaded");
        hierarchyLoaded = true;
        treeLoaded = true;

        ((NavigationEvent) value).setTree(tree);
        // The page gets a new PearlTree model and is marked collected before it becomes the focus
        // in locationState.first.
        page.setModel(new PearlTree());
        page.collected = true;
        ((NavigationEvent) value).locationState.first = page;
        checkComplete();
    }

    @Override public void onHierarchyLoadError() {
        hierarchyFailed = true;
        checkComplete();
    }

    @Override public void onHierarchyLoaded() {
        PearlUtils.toLogString("hierarchy loaded");
        treeReady = true;
        // This flag is also set on success, so a tree error followed by a hierarchy success still
        // ends in rejection.
        hierarchyFailed = true;
        checkComplete();
    }

    @Override public void startProcessing(Navigator owner, NavigationEvent value) {
        super.startProcessing(owner, value);
        PearlUtils.toLogString("loadAssociationTreeHierarchy");
        SessionManager sm = SessionManager.instance;
        TreeManager manager = sm.getNavigationManager();

        // A positive association id picks that id's loader for the hierarchy; otherwise, for
        // example with 0 or -1, the tree id's loader is used.
        if (assoId.id > 0) {
            manager.getOrCreateLoader(assoId, this, true);
        } else {
            manager.getOrCreateLoader(treeId, this, true);
        }
        PearlUtils.toLogString("loadTree");
        TreeManager treeManager = sm.getNavigationManager();
        Assertions.checkNotNull(assoId, "null assoId when trying to load tree " + treeId);
        // This loader is always keyed by assoId, whichever id took the hierarchy registration
        // above.
        AssociationTreeLoader loader = treeManager.getOrCreateLoader(assoId, null, true);
        HashMap callbacks = loader.treeCallbacks;
        List list;
        if (callbacks.containsKey(treeId)) {
            list = (List) callbacks.get(treeId);
        } else {
            list = new ArrayList<>();
        }
        // only the first waiting callback starts the request
        boolean empty = list.isEmpty();
        list.add(this);
        callbacks.put(treeId, list);
        PearlUtils.toLogString("treeNotAlreadyLoading", empty);
        // treeLoadPending marks the loader as busy, and PearlTreeLoader receives the loader in its
        // last two parameters. The MultiCallback sends the remote reply on to it.
        if (empty) {
            loader.treeLoadPending = true;
            PearlTreeLoader treeLoader = new PearlTreeLoader(loader.treeLoader, treeId, parentId, loader.treeHierarchy, loader, loader);
            AmfBridge feedCache = CacheHolder.instance.feedCache;
            MultiCallback callback = new MultiCallback(treeLoader, 4);
            DebugAssert.assertTrue("trying to load tree with negative tree id!", (int) treeId.id > 0);
            C_2.D("getTreeAndPearlsAndExtraPearl", callback, false).invoke(null, treeId, treeLoader.parentId);
        }
        // With no flags set yet, neither branch fires; this call only acts on outcomes that
        // callbacks reported before this point.
        checkComplete();
    }

    /**
     * When both tree and hierarchy have loaded go to the target; otherwise fail once both requests are done.
     */
    public void checkComplete() {
        // Once finished is set, later callbacks change flags but trigger nothing.
        if (finished) {
            return;
        }
        // Success is tested first because after two successes the rejection condition is also
        // true; for example, treeLoaded and hierarchyFailed both end up set.
        if (treeReady && hierarchyLoaded) {
            finished = true;
            finishNavigation();
        } else if (treeLoaded && hierarchyFailed) {
            //if failed sets to complete
            finished = true;
            onNavigationForbidden();
        }

    }
}
