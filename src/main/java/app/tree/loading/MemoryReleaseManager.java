/*
 * Frees cached tree content and association loaders that have not been visited recently.
 * Navigation events record an access time per tree in accessTimes. Navigation, action and other
 * events then run releaseMemory, at once when no action is running, or after the ActionQueue
 * reports ACTION_ENDED. releaseMemory chooses which trees and associations to keep, releases the
 * other loaders, clears trees kept by the previous run but not by this one, and removes
 * null-valued entries from several caches. treeIds carries the kept set from one run to the next.
 */
package app.tree.loading;

import app.sync.ContentManager;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.navigation2.NavigationEvent;
import app.state.UserCache;
import app.state.UserSpaces;
import app.tree.AbstractNoteNode;
import app.tree.NodeCache;
import app.tree.NodeId;
import app.tree.PearlTree;
import actions.ActionQueue;
import events.ActionEvent;
import events.Event;
import events.Listener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class MemoryReleaseManager implements Listener {
	public HashSet keptAssociationIds;
	public HashMap accessTimes;
	public HashSet keptTreeIds;
	public ArrayList treeIds;
	public long lastReleaseTime;
	public TreeManager loaderStore;
	public TreeManager treeStore;

	/**
	 * Keyed by the tree's id from getHitCount, so a new access replaces the older entry for that
	 * tree. With useDelay the time is pushed 100 ms ahead, which ranks the tree as more recent
	 * than one recorded at the same moment without it; onEvent uses this for the locationState
	 * tree.
	 */
	public final void recordAccess(PearlTree pearlTree, boolean useDelay) {
		if (pearlTree != null) {
			long offset = 0;
			MemoryReleaseEntry entry = new MemoryReleaseEntry();
			entry.treeKey = pearlTree.getHitCount();
			entry.associationKey = pearlTree.getOwnerId();
			if (useDelay) {
				offset = 100;
			}
			entry.lastAccessTime = System.currentTimeMillis() + offset;
			pearlTree.getDisplayName();
			this.accessTimes.put(entry.treeKey, entry);
		}
	}

	public final void releaseMemory() {
		HashMap candidates;
		TreeManager manager = this.treeStore;
		HashSet keptTrees = this.keptTreeIds;
		HashSet keptAssociations = this.keptAssociationIds;
		PearlUtils.toLogString("releaseMemory");
		UserSpaces userSpaces = SessionManager.instance.currentUser;
		Assertions.checkNotNull(userSpaces);
		if (userSpaces.userWorld != null) {
			long currentTime = System.currentTimeMillis();
			// Release is skipped while the graph's interaction state is 2 or 3, while sync is busy,
			// or within 10 s of the last release. The timestamp is set only when a release runs.
			boolean vetoMemRelease = (SessionManager.instance.mediaManager.presenter.state == 2 || SessionManager.instance.mediaManager.presenter.state == 3);
			if (vetoMemRelease || ContentManager.instance.syncManager.isBusy()) {
				PearlUtils.toLogString("isVetoingMemoryReleasing");
				return;
			}
			long timeSinceLastRelease = currentTime - this.lastReleaseTime;
			if (timeSinceLastRelease < 10000) {
				PearlUtils.toLogString("isVetoingMemoryReleasing");
				return;
			}

			this.lastReleaseTime = currentTime;
			// candidates is the same map as accessTimes, so entries dropped in the loop below are
			// forgotten for good.
			Collection values = this.accessTimes.values();
			candidates = this.accessTimes;
			ArrayList memoryEntries = new ArrayList(values);
			keptAssociations.clear();
			keptTrees.clear();
			Collections.sort(memoryEntries);
			int remainingCount = memoryEntries.size();
			int treesToKeep = 5;
			NodeId firstAssociation = null;
			NodeId secondAssociation = null;
			// walk from the most recently accessed entry; keep a few trees from at most two associations
			while (true) {
				int nextIndex = remainingCount - 1;
				if (remainingCount <= 0) {
					break;
				}
				MemoryReleaseEntry memoryEntry = (MemoryReleaseEntry) memoryEntries.get(nextIndex);
				boolean keepEntry = false;
				// Rules, newest first: up to five trees are kept, from at most two associations.
				// Anything accessed within the last 10 s is kept anyway. Once a tree is kept, a
				// candidate older than 60 s is dropped and ends the quota. Example with ages 2 s
				// (A), 5 s (B), 20 s (C), 30 s (A) and 90 s (A): keep A, keep B, drop C as a third
				// association, keep A, drop the 90 s entry. That keeps three trees and the
				// associations A and B.
				if (treesToKeep > 0) {
					keepEntry = true;
				}
				if (keepEntry) {
					if (firstAssociation == null) {
						firstAssociation = memoryEntry.associationKey;
					} else if (!firstAssociation.equals(memoryEntry.associationKey)) {
						if (secondAssociation == null) {
							secondAssociation = memoryEntry.associationKey;
						} else if (!secondAssociation.equals(memoryEntry.associationKey)) {
							keepEntry = false;
						}
					}
				}
				if (!keepEntry && currentTime - memoryEntry.lastAccessTime <= 10000) {
					keepEntry = true;
				} else if (keepEntry && currentTime - memoryEntry.lastAccessTime > 60000 && keptTrees.size() > 0) {
					keepEntry = false;
					treesToKeep = 0;
				}
				if (keepEntry) {
					--treesToKeep;
					keptTrees.add(memoryEntry.treeKey);
					keptAssociations.add(memoryEntry.associationKey);
				} else {
					candidates.remove(memoryEntry.treeKey);
				}
				remainingCount = nextIndex;
			}

			// The user's world trees and the current page's tree are kept even if the loop dropped
			// them, and the page's owning association keeps its loader.
			UserSpaces currentUser = SessionManager.instance.currentUser;
			NodeId worldTreeId = currentUser.world.treeId;
			keptTrees.add(currentUser.getUserWorld().treeId);
			keptTrees.add(worldTreeId);
			PearlTree currentTree = SessionManager.instance.eventBus.getCurrentPage();
			if (currentTree != null) {
				keptTrees.add(currentTree.getHitCount());
				keptAssociations.add(currentTree.getOwnerId());
			}

			TreeManager loaders = this.loaderStore;
			PearlUtils.toLogString("releaseLoadersExceptIds", keptAssociations);
			// Keys are copied into a list, so releaseLoader is never called while iterating the
			// live map.
			ArrayList associationIds = new ArrayList(((HashMap) loaders.primary).keySet());
			int size = associationIds.size();
			int index = 0;
			while (index < size) {
				NodeId associationId = (NodeId) associationIds.get(index);
				index++;
				if (keptAssociations.contains(associationId)) {
					PearlUtils.toLogString("not releasing loader because it should be kept for asso", associationId);
				} else {
					loaders.releaseLoader(associationId);
				}
			}
			// treeIds holds the previous run's kept trees, so only trees kept then and not now
			// have their content cleared; trees never kept are not touched here.
			Iterator treeIterator2 = this.treeIds.iterator();
			while (treeIterator2.hasNext()) {
				NodeId treeId = (NodeId) treeIterator2.next();
				if (!keptTrees.contains(treeId)) {
					PearlTree cachedTree2 = manager.getCachedTree(treeId);
					if (cachedTree2 != null) {
						PearlUtils.toLogString("Releasing pearls from ", cachedTree2.getDisplayName(), "(", cachedTree2.getHitCount(), ")");
						cachedTree2.clearContent();
					}
				}
			}


			// The new kept set becomes the reference for the next run.
			ArrayList treeIds = new ArrayList(keptTrees);
			this.treeIds = treeIds;
			UserCache cache = UserCache.instance;
// Each cache below is scanned over a copy of its keys, and entries whose value is null are
// removed; the copy lets remove run during the loop.
HashSet entryKeySet = new HashSet(cache.entries.keySet());
Iterator keyIterator = entryKeySet.iterator();
while (keyIterator.hasNext()) {
	Object entryKey = keyIterator.next();
	if (cache.entries.get(entryKey) != null) {
		continue;
	}
	cache.entries.remove(entryKey);
}
NodeCache nodeCache = NodeCache.instance;
Iterator iterator = (new HashSet(nodeCache.entries.keySet())).iterator();
while (iterator.hasNext()) {
	Object o = iterator.next();
	if (nodeCache.entries.get(o) == null) {
		nodeCache.entries.remove(o);
	}
}
HashMap hashMap = (HashMap) manager.tertiary;
PearlUtils.toLogString("releaseMemory");
iterator = (new HashSet(((HashMap) manager.secondary).keySet())).iterator();
while (iterator.hasNext()) {
	Object o = iterator.next();
	if (((HashMap) manager.secondary).get(o) == null) {
		((HashMap) manager.secondary).remove(o);
	}
}
iterator = (new HashSet(hashMap.keySet())).iterator();
while (iterator.hasNext()) {
	Object o = iterator.next();
	if (hashMap.get(o) == null) {
		hashMap.remove(o);
	}
}
			return;
		}
		PearlUtils.toLogString("cannot release memory -> user not fully initialized");
	}

	/**
	 * Stops listening to the session's navigation and selection (subscribed by
	 * TreeManager.initNavigationEvent) and to the ends of the graph's actions (registered or waited
	 * for by onEvent), drops the session's work still queued on the graph (which outlives the
	 * session), and forgets the recorded accesses. Called at sign-out while the buses are still set.
	 */
	public final void release() {
		SessionManager session = SessionManager.instance;
		session.eventBus.unsubscribe("navigationEvent", this);
		session.selectionEventHandler.unsubscribe("NEW_NODE_SELECTED", this);
		if (session.mediaManager != null) {
			session.mediaManager.actionQueue.unregister("ACTION_ENDED", this);
			session.mediaManager.actionQueue.clear();
		}
		this.accessTimes.clear();
		this.treeStore = null;
		this.loaderStore = null;
	}

	@Override
	public final void onEvent(Event event) {
		// An ActionEvent triggers a release only when the selected item is not an
		// AbstractNoteNode, and the release waits while an action is running.
		if (event instanceof ActionEvent) {
			if (!(SessionManager.instance.selectionEventHandler.selectedItem instanceof AbstractNoteNode)) {
				ActionQueue actionQueue = SessionManager.instance.mediaManager.actionQueue;
				if (actionQueue.currentAction != null) {
					actionQueue.waitFor("ACTION_ENDED", this);
				} else {
					releaseMemory();
				}
			}
		}
		// Navigation records the trees of location and locationState, the latter with the 100 ms
		// offset, then releases at once or after the running action. Any other event releases at
		// once and registers this manager for ACTION_ENDED.
		if (event instanceof NavigationEvent) {
			NavigationEvent navigationEvent = (NavigationEvent) event;
			if (navigationEvent.hasLocationChanged()) {
				recordAccess((PearlTree) navigationEvent.location.second, false);
				recordAccess((PearlTree) navigationEvent.locationState.second, true);
			}
			ActionQueue actionQueue2 = SessionManager.instance.mediaManager.actionQueue;
			if (actionQueue2.currentAction == null) {
				releaseMemory();
			} else {
				actionQueue2.waitFor("ACTION_ENDED", this);
			}
		} else if (!(event instanceof ActionEvent)) {
			releaseMemory();
			SessionManager.instance.mediaManager.actionQueue.register("ACTION_ENDED", this);
			}
		}
	}
