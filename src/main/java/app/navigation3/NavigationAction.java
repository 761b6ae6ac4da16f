/*
 * Operation that builds a navigation entry for its action type and hands it to the session's
 * navigator. My-interest uses a factory entry, while popular and trending attach a
 * PopularTrendingLoadTask in modes 0 and 1. Search looks up the current textbook's isbn unless the
 * navigator is already showing the textbooks tree. An unknown type, or a search from the textbooks
 * tree, builds no entry and so navigates nowhere.
 */
package app.navigation3;

import actions.Operation;
import app.core.SessionManager;
import app.pearl.load.PopularTrendingLoadTask;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.navigation2.Navigator;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;

public final class NavigationAction implements Operation {
	/**
	 * Action type values for the constructor; run ignores any other value.
	 */
	public static final int ACTION_MY_INTEREST_NAV = 1;
	public static final int ACTION_POPULAR_NAV = 2;
	public static final int ACTION_TRENDING_NAV = 3;
	public static final int ACTION_SEARCH_NAV = 4;

	public final int actionType;

	public NavigationAction(int actionType) {
		this.actionType = actionType;
	}

	@Override
	public void run() {
		SessionManager sessionManager = SessionManager.instance;
		Navigator navigator = sessionManager.eventBus;
		NavigationEntry targetNavEntry = null;
		if (actionType == ACTION_MY_INTEREST_NAV) {
			targetNavEntry = NavigationEntry.createMyInterest();
		} else if (actionType == ACTION_POPULAR_NAV) {
			targetNavEntry = new NavigationEntry(NavigationType.POPULAR_NAVIGATION);
			// Popular and trending load through PopularTrendingLoadTask, modes 0 and 1.
			targetNavEntry.loader = new PopularTrendingLoadTask(0);

		} else if (actionType == ACTION_TRENDING_NAV) {
			targetNavEntry = new NavigationEntry(NavigationType.TRENDING_NAVIGATION);
			targetNavEntry.loader = new PopularTrendingLoadTask(1);
		}
		else if (actionType == ACTION_SEARCH_NAV) {
			if(!navigator.description.isTextbooksTree()){
				// The search looks for the current textbook by its isbn, the one text its info has.
				SpaceTextbookInfoAmf textbook = sessionManager.getSearchNavigationManager().findTextbookInfo();
				// When no textbook is found, the search entry is still created, with a null value.
				String searchValue = textbook == null ? null : textbook.isbn;
				targetNavEntry = NavigationEntry.createSearch(3, searchValue);
			}
		}

		if (targetNavEntry != null) {
			navigator.navigate(targetNavEntry);
		}
	}

}
