/*
 * Dispatches user-sync results by kind. Kind 0 completes a HierarchySyncTask: it updates its cache
 * and then builds the hierarchy from the returned trees. Kind 1 treats the target as a NodeId and
 * re-fetches that tree and its pearls through the feed cache, ignoring the sync payload. Other
 * kinds save the hierarchy in a background task and forward the result. Failures go to the task
 * for kind 0, are dropped for kind 1, and are forwarded otherwise.
 */
package app.tree.loading;

import app.cache.CacheHierarchyTask;
import app.cache.sync.RefreshCallback;
import app.cache.sync.ServiceResultHandler;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.tree.AssociationUser;
import app.tree.HierarchyCache;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;

import java.util.List;

public final class TreeSyncListener extends ServiceResultHandler {
	public final int kind;
	public final Object target;

	public TreeSyncListener(Object target, int kind) {
		super(4);
		this.kind = kind;
		this.target = target;
	}

	private final void ignoreError(Exception error) {}

	@Override
	public final void fail(Exception error) {
		switch (kind) {
		case 0: ((HierarchySyncTask) target).fail(error); return;
		case 1: return;
		default: ((ServiceResultHandler) target).fail(error); return;
		}
	}

	@Override
	public final void onUserSynced(UserAmf user, List trees, List pearls, double scale) {
		switch (kind) {
		case 0:
		    PearlUtils.toLogString("hierarchy: ", trees);
            HierarchySyncTask task = (HierarchySyncTask) target;
            TreeManager treeManager = task.loaderStore;

            HierarchyCache cache = task.hierarchyState;
            // Only a non-refreshing sync marks the cache loaded, stores scale on the current
            // user's rank cache, and touches the cached tree for each pearl's version ID. It also
            // adds the owner of each tree with a non-zero modifiedCount that is not already in the
            // cache.
            if (!task.refreshing) {
                cache.loaded = true;
                SessionManager.instance.currentUser.getRankCache().angle = scale;

                for (Object o : pearls) {
                    PearlAmf dto = (PearlAmf) o;

                    PearlTree tree = treeManager.getCachedTree(new NodeId(dto.version));
                    if (tree != null) {
                        tree.isChildrenLoaded();
                    }
                }

                for (Object o2 : trees) {
                    TreeAmf dto2 = (TreeAmf) o2;

                    NodeId nodeId = new NodeId(dto2.ownerId);
                    if (dto2.modifiedCount != 0 && !cache.contains(nodeId)) {
                        AssociationUser assoc = treeManager.getOrCreateAssociation(nodeId);
                        cache.add(assoc);
                    }
                }
            }

            // treeHierarchy is taken from the cache dispatcher before buildHierarchy runs, for
            // refreshing and non-refreshing syncs alike.
            task.treeHierarchy = (NavigationDispatcher) cache.dispatcher;
            task.buildHierarchy(null, trees);
            break;
		case 1: 
		    NodeId treeId = (NodeId) target;
		    PearlUtils.toLogString("CACHE! refreshCacheForTree");
		    CacheHolder.instance.feedCache.getTreeAndPearlsWithCache(treeId, new RefreshCallback(0), true);
		    break;
		default: 
		    // The trees and scale are saved asynchronously, and the target is notified without
		    // waiting for the save.
		    PearlUtils.toLogString("saving hierarchy");
            new CacheHierarchyTask(trees, scale).execute(new Void[0]);
            ((ServiceResultHandler) target).onUserSynced(user, trees, pearls, scale);
		}
	}
}
