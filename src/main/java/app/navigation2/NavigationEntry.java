package app.navigation2;

import app.background.BaseTask;
import app.loadoptions.LoadOptions;
import app.query.ListQuery;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.core.SessionManager;
import app.geometry.Point2D;
import filters.ItemFilter;
import app.filter.TreeFilter;
import common.ValueHolder;
import paging.NavigationParams;
import mediaextractor.TreeItemInfo;

public final class NavigationEntry {
    public Point2D position;
    public PearlTree currentTree;
    public NodeId primaryNode;
    public NodeId secondaryNode;
    public NodeId tertiaryNode;
    public NavigationParams params;
    public boolean fromHistory;
    public boolean replaceCurrent;
	public boolean forceReload;
    public PearlTree parentTree;
    public PearlTree pearlTree;
    public boolean pinned;
    public NavigationType type;
    public ItemFilter loadMoreFilter;
    public TreeItemInfo searchInfo;
    /** The list that a list navigation (my interests, popular, trending) asks for. */
    public ListQuery listQuery;
    /** Set by navigateToWithFlag: listeners then get the previous entry without its fallback node. */
    public boolean clearPrevious;
    /** The tree a related or list navigation starts from. */
    public PearlTree focusTree;
    /** Whether the related navigation keeps the starred look. */
    public boolean forceFlag;
    /** The name shown for a popular or similar list. */
    public String label;
    public LoadOptions loadOptions;
    /** The task that loads a popular or trending list. */
    public BaseTask loader;
    /** Whether the hierarchy load also uses the tertiary (parent) node. */
    public boolean useExtra;
    /** The summary node that the interests list opens on. */
    public NodeId navigating;
    /** The interests filter that this list navigation shows; LastVisitedTreeManager keeps it. */
    public TreeFilter filter;
    /** Where the navigation was asked from; kind 2 is a change of origin. */
    public RecyclerChildHelper origin;
    /** The root node this navigation is anchored to; its value is null when there is none. */
    public ValueHolder rootRef = new ValueHolder();
    /** Set while the tree is shown to pick pearls, or to edit them. */
    public boolean selectionMode;
    public boolean editMode;

    /**
     * Every entry starts with position (1, 3), ItemFilter(6) and NavigationParams(1). Factories
     * override only what they need.
     */
    public NavigationEntry(NavigationType NavigationType) {
		type = NavigationType;
		position = new Point2D(1, 3);
		loadMoreFilter = new ItemFilter(6);
		params = new NavigationParams(1);
		filter = new TreeFilter(6);
    }

    /**
     * A node that is a textbook node gets TEXTBOOKS_TREE_NAVIGATION and a load-more filter built
     * from secondaryNode. Other nodes get TREE_NAVIGATION with the default filter. A null
     * showTasks keeps the default position.
     */
    public static NavigationEntry createTree(
		NodeId primaryNode, NodeId secondaryNode, NodeId tertiaryNode, Point2D showTasks, boolean replaceCurrent) {
		NavigationEntry navigationEntryy;
        boolean isTextbook = SessionManager.instance.getSearchNavigationManager().getTextbookIds().contains(primaryNode);

        if (isTextbook) {
            navigationEntryy = new NavigationEntry(NavigationType.TEXTBOOKS_TREE_NAVIGATION);
            navigationEntryy.primaryNode = primaryNode;
            navigationEntryy.secondaryNode = secondaryNode;
            navigationEntryy.tertiaryNode = tertiaryNode;
            if (showTasks != null) {
                navigationEntryy.position = showTasks;
            }
            navigationEntryy.replaceCurrent = replaceCurrent;
            navigationEntryy.loadMoreFilter = new ItemFilter(4, secondaryNode);
            navigationEntryy.filter = new TreeFilter(4, secondaryNode);
            return (navigationEntryy);
        }
		NavigationType navigNodeType;
		navigNodeType = NavigationType.TREE_NAVIGATION;
        navigationEntryy = new NavigationEntry(navigNodeType);
        navigationEntryy.primaryNode = primaryNode;
        navigationEntryy.secondaryNode = secondaryNode;
        navigationEntryy.tertiaryNode = tertiaryNode;
        if (showTasks != null) {
            navigationEntryy.position = showTasks;
        }
        navigationEntryy.replaceCurrent = replaceCurrent;
        return (navigationEntryy);
    }


    public static NavigationEntry createMyInterest() {
		NavigationEntry navigationEntry = new NavigationEntry(NavigationType.MY_INTEREST_NAVIGATION);
		navigationEntry.loadMoreFilter = new ItemFilter(1, false);
		navigationEntry.filter = new TreeFilter(1);
        return (navigationEntry);
    }

    public static NavigationEntry createMyActivity() {
		NavigationEntry navigationEntry = new NavigationEntry(NavigationType.MY_ACTIVITY_NAVIGATION);
		// The default params are replaced with NavigationParams(1, 8, null, null) and flagged for
		// refresh.
		navigationEntry.params = new NavigationParams(1, 8, null, null);
		navigationEntry.params.refresh = true;
        return (navigationEntry);
    }

    public static NavigationEntry createSearch(int _searchCategoryId, String _searchTerm) {
		NavigationType navigationType = NavigationType.SEARCH_NAVIGATION;
		NavigationEntry navigationEntry = new NavigationEntry(navigationType);
		// Search entries use node id 0 with no scope. NavigationHistory.goBack rebuilds a search
		// task from this info.
		NodeId SEARCHFLAT_NODE_ID = new NodeId(0L);
		TreeItemInfo treeItemInfo = new TreeItemInfo();
		treeItemInfo.query = _searchTerm;
		treeItemInfo.node = SEARCHFLAT_NODE_ID;
		treeItemInfo.category = _searchCategoryId;
		treeItemInfo.scopeNode = null;
		navigationEntry.searchInfo = treeItemInfo;
        return (navigationEntry);
    }

	public final boolean isPopular() {
		return this.type == NavigationType.POPULAR_NAVIGATION;
	}

    public final boolean isRelated() {
        return this.type == NavigationType.RELATED_NAVIGATION;
    }

    public final boolean isSearch() {
        return this.type == NavigationType.SEARCH_NAVIGATION;
    }

    public final boolean isMyActivity() {
		NavigationType navigationType = this.type;
		if (navigationType == NavigationType.MY_ACTIVITY_NAVIGATION || navigationType == NavigationType.MY_ACTIVITY_LOAD_MORE_NAVIGATION)
            return true;
        return false;
    }

    public final boolean isMyInterest() {
		NavigationType navigationType = this.type;
		// Add-one-pearl counts as my interests, so NavigationListener and NavigationHistory treat
		// it as part of that section.
		if (navigationType == NavigationType.MY_INTEREST_NAVIGATION
			|| navigationType == NavigationType.MY_INTERESTS_LOAD_MORE_NAVIGATION
			|| navigationType == NavigationType.MY_INTERESTS_ADD_ONE_PEARL_NAVIGATION)
            return true;
        return false;
    }

	public final boolean isMyLastAdds() {
		NavigationType navigationType = this.type;
		if(navigationType == NavigationType.MY_LAST_ADDS_LOAD_MORE_NAVIGATION
		|| navigationType == NavigationType.MY_LAST_ADDS_NAVIGATION)
			return true;
		return false;
	}

    /**
     * Return true if it is part of a textbook tree.
     */
    public final boolean isTextbooksTree() {
		NavigationType navigationType = this.type;
		if (navigationType == NavigationType.TEXTBOOKS_TREE_NAVIGATION
		|| navigationType == NavigationType.TEXTBOOKS_PARENT_TREE_NAVIGATION)
            return true;
        return false;
    }

    /**
     * Returns true if it is part of a normal tree.
     */
    public final boolean isTree() {
		NavigationType navigationType = this.type;
		// TEXTBOOKS_TREE_NAVIGATION counts as a tree here. PARENT_TREE_NAVIGATION and
		// TEXTBOOKS_PARENT_TREE_NAVIGATION do not.
		if (navigationType == NavigationType.TREE_NAVIGATION
		|| navigationType == NavigationType.SHARED_PEARL_NAVIGATION
		|| navigationType == NavigationType.TEXTBOOKS_TREE_NAVIGATION)
            return true;
        return false;
    }


	public final boolean isTrending() {
		return this.type == NavigationType.TRENDING_NAVIGATION;
	}

	public final boolean isRecommendationType() {
		// This matches on ordinals. Inserting or reordering NavigationType constants at or before
		// TRENDING_NAVIGATION changes the result, and the comments stop matching the constants.
		switch (this.type.ordinal()) {
			case 4:        // MY_INTEREST_NAVIGATION
			case 5:        // MY_INTERESTS_LOAD_MORE_NAVIGATION
			case 6: // MY_INTERESTS_ADD_ONE_PEARL_NAVIGATION
			case 10:       // POPULAR_NAVIGATION
			case 11:       // TRENDING_NAVIGATION
				return true;
		}
		return false;
	}






    public final boolean isInShareMode() {
        return this.type == NavigationType.SHARED_PEARL_NAVIGATION;
    }

    public final boolean isInSelectionMode() {
        return selectionMode;
    }

    public final boolean isInEditMode() {
        return editMode;
    }

    @Override
    public final String toString() {
        // The output holds no field values, so every entry prints the same.
        return NavigationEntry.class.getName();
    }
}
