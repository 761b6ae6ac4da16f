/*
 * Keeps a bounded stack of past navigations. It subscribes to the Navigator's "navigationEvent",
 * stores the previous entry of each qualifying navigation, and goBack pops the newest entry and
 * replays it through the Navigator. Replayed entries carry fromHistory, so the event they cause is
 * not recorded again. As an EventBus it dispatches "NavHistoryEvent" whenever the list switches
 * between empty and non-empty, which atRoot tracks.
 */
package app.navigation2;

import app.tree.PearlTree;
import events.Event;
import events.EventBus;
import events.Listener;
import events.SimpleEvent;
import mediaextractor.TreeItemInfo;
import app.search.SearchTask;
import app.database.PearlUtils;
import app.assertions.Assertions;
import app.tree.NodeId;
import app.geometry.Point2D;
import paging.NavigationParams;

import java.util.ArrayList;

/** Keeps track of the navigation history. */
public final class NavigationHistory extends EventBus implements Listener {
    /**
     * Oldest first and newest last. After an add in onEvent the list is trimmed back to maxSize.
     */
    public final ArrayList<NavigationEntry> entries;
    public boolean atRoot;
    public final int maxSize;
    public final Navigator navigator;

    public NavigationHistory(Navigator navigator, int maxSize) {
		super(null);
        this.entries = new ArrayList<>();
		// Starts true because the list starts empty. After every change atRoot is set to match
		// isEmpty.
		this.atRoot = true;
        Assertions.checkTrue(maxSize > 0);
        this.maxSize = maxSize;
        this.navigator = navigator;
        navigator.subscribe("navigationEvent", this);
    }

    /** Goes back to previous location in history, if possible. */
    public final void goBack() {
		if(!this.isEmpty()) {
			ArrayList entries = this.entries;
			// Pops the newest entry. Setting fromHistory makes onEvent skip the navigation event
			// this replay causes, so the entry is not pushed back.
			NavigationEntry last = (NavigationEntry)entries.remove(entries.size() - 1);
			PearlUtils.toLogString("going back to location", last);
			last.fromHistory = true;
			if (last.isTree()) {
				this.navigator.navigate(last);
			} else {
				// A non-tree entry with search info is not replayed as is. A new search entry is
				// rebuilt from the stored title, group and method and run through startRequest
				// together with a SearchTask.
				TreeItemInfo searchInfo = last.searchInfo;
				NavigationEntry navigation;
				if (searchInfo != null) {
					Navigator navigator = this.navigator;
					SearchTask request = new SearchTask((String)searchInfo.title, (NodeId)searchInfo.group, new Point2D(2, 3), searchInfo.method, (NodeId)searchInfo.treeParentId);
					int category = searchInfo.method;
					// Methods 3 and 2 get extra set-up. For 3 the category is set to 3 again. For
					// 2 searchInfo.node becomes the stored group instead of createSearch's default
					// node id 0.
					boolean isSearchFlatTask = category == 3;
					String query = (String)searchInfo.title;
					if (isSearchFlatTask) {
						navigation = NavigationEntry.createSearch(3, query);
						navigation.searchInfo.category = 3;
					} else if (category == 2) {
						NodeId mId = (NodeId)searchInfo.group;
						navigation = NavigationEntry.createSearch(2, query);
						navigation.searchInfo.node = mId;
					} else {
						navigation = NavigationEntry.createSearch(category, query);
					}
					navigation.fromHistory = true;
					navigator.startRequest(request, navigation);
				} else {
					this.navigator.navigate(last);
				}
			}
			// NavHistoryEvent fires only on a transition. For example, popping the only entry
			// turns atRoot from false to true.
			boolean isEmpty = this.isEmpty();
			if (this.atRoot != isEmpty) {
				this.atRoot = isEmpty;
				this.dispatch((new SimpleEvent("NavHistoryEvent")));
			}
        }
    }

    /** Loads the current navigation again, without recording it in the history a second time. */
    public final void refresh() {
        // Navigates to the current description again with fromHistory set, so onEvent does not
        // record it.
        NavigationEntry current = this.navigator.description;
        current.fromHistory = true;
        this.navigator.navigate(current);
    }

    public final boolean isEmpty() {
        return this.entries.size() == 0;
    }

    @Override
    public final void onEvent(Event event) {
		NavigationEvent navEvent = (NavigationEvent)event;
		// Only navigations that did not come from history are considered. Among tree navigations,
		// only those that moved to a different tree count; non-tree navigations always count.
		if(!navEvent.navigation.fromHistory && (navEvent.hasLocationChanged() || !navEvent.navigation.isTree())) {
			PearlTree currTree = (PearlTree)navEvent.locationState.second;
			// When the loaded tree is owned and editable and belongs to an account whose isMyWorld
			// is true, the whole history is cleared instead of recorded.
			if(currTree == null || currTree.getOwnerAccount() == null || !currTree.getOwnerAccount().isMyWorld() || !currTree.isOwnedAndEditable()) {
				PearlUtils.toLogString("saveNavigation", navEvent);
				NavigationType type = navEvent.navigation.type;
				// Load-more and add-one-pearl steps extend the list already shown, so they add
				// nothing.
				if ((type == NavigationType.MY_ACTIVITY_LOAD_MORE_NAVIGATION) || (type == NavigationType.MY_INTERESTS_LOAD_MORE_NAVIGATION) || (type == NavigationType.MY_INTERESTS_ADD_ONE_PEARL_NAVIGATION) || (type == NavigationType.MY_LAST_ADDS_LOAD_MORE_NAVIGATION)) {
					PearlUtils.toLogString("new description is a load more, not adding anything to history");
				} else {
					NavigationEntry previousNav = navEvent.previousNavigation;
					// A tree entry with no primary, secondary or tertiary node is the default
					// starting entry and is not stored. previousNavigation must be non-null here.
					if(previousNav.isTree() && previousNav.primaryNode == null && previousNav.secondaryNode == null && previousNav.tertiaryNode == null) {
						PearlUtils.toLogString("old description is the default one, not adding anything to history");
					} else {
						NavigationEntry navEntry = null;
						// List entries are stored as new base navigations instead of the previous
						// entry itself, so going back reloads the list from its start. My activity
						// keeps its params, or gets params with value 1 when there are none.
						if(previousNav.isMyInterest()) {
							navEntry = NavigationEntry.createMyInterest();
						} else if(previousNav.isMyLastAdds()) {
							navEntry = new NavigationEntry(NavigationType.MY_LAST_ADDS_NAVIGATION);
						} else if(previousNav.isMyActivity()) {
							NavigationParams filter = previousNav.params;
							navEntry = new NavigationEntry(NavigationType.MY_ACTIVITY_NAVIGATION);
							if(filter == null) {
								filter = new NavigationParams(1);
							}
							navEntry.params = filter;
						} else {
							navEntry = previousNav;
						}
						PearlUtils.toLogString("addHistoryItem", navEntry);
						this.entries.add(navEntry);
						// Drops the oldest entry once the cap is passed. For example, with maxSize
						// 3 a fourth add removes index 0.
						if(this.entries.size() > this.maxSize) {
							this.entries.remove(0);
						}
					}
				}
			} else {
				this.entries.clear();
			}
		}

		// Runs for every event, including ignored ones, so the clear above is also reported.
		boolean isEmpt = this.isEmpty();
		if(this.atRoot != isEmpt) {
			this.atRoot = isEmpt;
			this.dispatch(new SimpleEvent("NavHistoryEvent"));
		}
	}
}
