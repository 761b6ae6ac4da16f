/*
 * Lists the navigation kinds that NavigationEntry tests against, and getId derives a storage id
 * from each name. Ordinal order matters because isRecommendationType switches on ordinals 4, 5, 6,
 * 10 and 11.
 */
package app.navigation2;

import app.storage.Identifiable;

/**
 * Defines all navigation types.
 */
public enum NavigationType implements Identifiable {
    TREE_NAVIGATION,
    RELATED_NAVIGATION,
    SEARCH_NAVIGATION,
    PARENT_TREE_NAVIGATION,
    MY_INTEREST_NAVIGATION,
    MY_INTERESTS_LOAD_MORE_NAVIGATION,
    MY_INTERESTS_ADD_ONE_PEARL_NAVIGATION,
    MY_ACTIVITY_NAVIGATION,
    MY_ACTIVITY_LOAD_MORE_NAVIGATION,
    SHARED_PEARL_NAVIGATION,
    POPULAR_NAVIGATION,
    TRENDING_NAVIGATION,
    MY_LAST_ADDS_NAVIGATION,
    MY_LAST_ADDS_LOAD_MORE_NAVIGATION,
    TEXTBOOKS_TREE_NAVIGATION,
    TEXTBOOKS_PARENT_TREE_NAVIGATION;

    @Override
    public final String getId() {
        // Removes the suffix and adds the prefix. For example, MY_ACTIVITY_NAVIGATION gives
        // "navitation_MY_ACTIVITY".
        return "navitation_" + this.toString().replace("_NAVIGATION", "");
    }
}
