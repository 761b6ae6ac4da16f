/*
 * Routes a tree-fetch result by kind. Kind 0 treats the target as a PearlTreeLoader: it builds the
 * tree and reports success or failure to that loader's TreeCallback. Any other kind forwards to a
 * wrapped ServiceResultHandler, after saving the tree to the local cache when its owner is loaded.
 */
package app.tree.loading;

import app.core.SessionManager;
import app.customize.TreeCacheTask;
import app.cache.sync.ServiceResultHandler;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeAppInfoAmf;

public final class TreeReturnCallback extends ServiceResultHandler {
	public final int kind;
	public final Object target;

	public TreeReturnCallback(Object target, int kind) {
		super(0);
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void fail(Exception error) {
		// Kind 0 reports the error with the loader's treeId; other kinds pass it on unchanged.
		switch (kind) {
		case 0: {
			PearlTreeLoader loader = (PearlTreeLoader) target;
			loader.callback.onTreeLoadError(error, loader.treeId);
			break;
		}
		default: { ((ServiceResultHandler) target).fail(error); break; }
		}
	}

	@Override
	public final void onTreeLoaded(TreeAmf tree, TreeAppInfoAmf app) {
		switch (kind) {
		case 0: {
			PearlTreeLoader loader = (PearlTreeLoader) target;
			TreeCallback rc = loader.callback;

			// A null tree is reported as an error instead of being built.
			if (tree == null) {
				rc.onTreeLoadError(new RuntimeException("Server returned null tree"), loader.treeId);
			} else {
				PearlUtils.toLogString("onReturnTree", tree.treeId);
				NodeId nid = new NodeId(tree.ownerId);

				// When the tree's owner differs from the hierarchy owner, the loader switches to
				// that owner's dispatcher, if one exists, before makePearlTree refreshes
				// cachedHierarchy from it.
				if (loader.hierarchy == null || !nid.equals(((AssociationUser) loader.hierarchy.secondary).id)) {
					TreeManager dr = loader.dataRepository;
					NavigationDispatcher disp = dr.getOrCreateAssociation(nid).dispatcher;

					if (disp != null) {
						loader.hierarchy = disp;
					}
				}

				loader.currentTree = loader.makePearlTree(tree, tree.neighbours, app);
				rc.onTreeLoaded(loader.currentTree);
			}
			break;
		}
		default: {
			// Caching needs a current user, a non-null tree and a loaded owner association; the
			// target is notified in every case, even with a null tree.
			if (SessionManager.instance.currentUser != null && tree != null) {
				TreeManager om = SessionManager.instance.getNavigationManager();
				TreeManager treeManager = (TreeManager) om.tertiary;

				AssociationUser assoc = treeManager.getOrCreateAssociation(new NodeId(tree.ownerId));
				if (assoc.isLoaded()) {
					PearlUtils.toLogString("saving tree in cache");
					new TreeCacheTask(tree, 1).execute(new Void[0]);
				}
			}

			((ServiceResultHandler) target).onTreeLoaded(tree, app);
		}
		}
	}
}
