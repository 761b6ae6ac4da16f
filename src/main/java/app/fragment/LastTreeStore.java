/*
 * Serves two unrelated roles, chosen by constructor and stored in kind. With kind 0 it is a
 * one-shot navigation listener that opens the congrats screen on the new focus node. With kind 1
 * it remembers the last selected tree, writing its id to per-user preferences and reading it back
 * once. The options field holds a SpaceCacheEntry in the first role and the last written NodeId in
 * the second.
 */
package app.fragment;

import assertions.Assert;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.dispatch.TreeManager;
import events.Event;
import events.Listener;
import debug.DebugLog;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.navigation2.Navigator;
import app.navigation2.NavigationEvent;
import app.space.model.SpaceCacheEntry;

import java.util.Objects;

/**
 * Kind 0 opens the congrats screen once navigation has happened;
 * kind 1 keeps the last selected tree in the preferences.
 */
public final class LastTreeStore implements Listener
{
	public final int kind;
	public Object node;
	public PearlTree tree;
	public Object options;
	public boolean needsRestore;

	public LastTreeStore()
	{
		kind = 1;
	}

	public LastTreeStore(TreeNode node, PearlTree tree, SpaceCacheEntry options, boolean isLocal)
	{
		this.kind = 0;
		this.node = node;
		this.tree = tree;
		this.options = options;
		this.needsRestore = isLocal;

		Assert.isNotNull(node);
		Assert.isNotNull(tree);
	}

	@Override
	public final void onEvent(Event event)
	{
		switch (kind)
		{
			// Acts on any event without checking its type, and only once.
			case 0:
			{
				// unregister from navigation event when is not needed to avoid unnecessary work
				Navigator eventBus = SessionManager.instance.eventBus;
				eventBus.unsubscribe("navigationEvent", this);

				CongratsFragment.openCongratsScreen(((TreeNode) node).model.getFocusNode(), tree, (SpaceCacheEntry) options, needsRestore);
				return;
			}
			default:
				if (event instanceof NavigationEvent && ((NavigationEvent) event).locationState.second != null)
				{
					saveLastSelectedTree(null);
				}
				return;
		}
	}

	public PearlTree getLastSelectedTree()
	{
		// The preference is read at most once each time the flag is set. A stored 0 means no tree
		// and leaves tree unchanged; otherwise the id is looked up in the tree manager's cache.
		if (needsRestore)
		{
			needsRestore = false;

			long defaultTreeId = 0;
			long lastLong = (Long)
					PreferenceStore.getValueForCurrentUser("LAST_SELECTED_TREE", defaultTreeId);
			if (lastLong != 0)
			{
				NodeId id = new NodeId(lastLong);
				TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager
						().tertiary;

				tree = treeManager.getCachedTree(id);
			}
		}

		return tree;
	}

	public void saveLastSelectedTree(PearlTree last)
	{
		DebugLog.toLogString("RR: DEBUG storing last selected tree!");
		needsRestore = false;
		tree = last;

		NodeId lastId = tree != null ? tree.getId() : null;
		// options caches the last written id, so the preference changes only when the id does.
		// Saving the same tree twice writes once, and saving null removes the key only if an id
		// was held.
		if (!Objects.equals((NodeId) this.options, lastId))
		{
			this.options = lastId;
			if (lastId != null)
			{
				PreferenceStore.putValueForCurrentUser("LAST_SELECTED_TREE", lastId.value);
			}
			else
				PreferenceStore.remove("LAST_SELECTED_TREE");
		}
	}

}
