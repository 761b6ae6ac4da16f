package android.support.v4.media.session;

/**
 * The search buttons' launches under their own names; each runs the same search as a_2's.
 */
public final class SearchLauncher {

	/** Among all the pearltrees. */
	public static void search_pearltree(String query) {
		a_2.searchPearltrees(query);
	}

	/** In the user's textbook. */
	public static void search_textbook(String query) {
		a_2.searchTextbook(query);
	}

	/** Among the people. */
	public static void search_net_user(String query) {
		a_2.searchPeople(query);
	}

	/** In the user's account. */
	public static void search_myaccount(String query) {
		a_2.searchAccount(query);
	}
}
