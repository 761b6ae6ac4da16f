/*
 * Runs one "load more" request for a list view, chosen by kind: 0 asks for more of my activity and
 * reuses the listener's last activity params, 1 asks for more of my last adds, and any other kind
 * asks for more of my interests. Each case reads the Navigator from the shared NavigationListener
 * and hands it a new NavigationEntry of the matching load-more type.
 */
package app.navigation2;

import app.database.PearlUtils;
import paging.NavigationParams;
import filters.ItemFilter;

public final class LoadMoreRunnable implements Runnable {
	public final int kind;
    public final NavigationListener listener;

    public LoadMoreRunnable(NavigationListener listener, int kind) {
        this.kind = kind;
		this.listener = listener;
    }

    @Override
    public final void run() {
		switch(kind){
			case 0:
				PearlUtils.toLogString("loadMoreForMyActivity");
				Navigator navigator = listener.navigator;
				NavigationParams lastFilter = listener.lastFilter;
				NavigationEntry navigation = new NavigationEntry(NavigationType.MY_ACTIVITY_LOAD_MORE_NAVIGATION);
				// If no my-activity navigation has set lastFilter yet, params with value 1 are
				// used, which is also what the NavigationEntry constructor sets.
				if(lastFilter == null)
					lastFilter = new NavigationParams(1);
				navigation.params = lastFilter;
				navigator.navigate(navigation);
				break;
			case 1:
				PearlUtils.toLogString("loadMoreForMyActivity");
				NavigationListener navigationListener = this.listener;
				Navigator navigator1 = navigationListener.navigator;
				NavigationEntry navigation1 = new NavigationEntry(NavigationType.MY_LAST_ADDS_LOAD_MORE_NAVIGATION);
				navigator1.navigate(navigation1);
				break;
			default:
				PearlUtils.toLogString("loadMoreForMyInterests");
				Navigator navi = this.listener.navigator;
				NavigationEntry entry = new NavigationEntry(NavigationType.MY_INTERESTS_LOAD_MORE_NAVIGATION);
				// Replaces the constructor's default ItemFilter(6) with the ItemFilter(1, false)
				// that createMyInterest also uses.
				entry.loadMoreFilter = new ItemFilter(1, false);
				navi.navigate(entry);
				break;
		}
	}
}
