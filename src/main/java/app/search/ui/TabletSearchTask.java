/*
 * Queued action that runs one tablet search with the current query text and then reports
 * completion to its queue. kind picks the scope: 0 searches pearltrees, 1 textbooks, 2 users, and
 * any other value the user's own account. Each branch calls notifyEnd so that the queue can
 * continue.
 */
package app.search.ui;

import android.support.v4.media.session.SearchLauncher;

import actions.ActionQueue;
import actions.BaseAction;
import com.lansano.pearldroid.ui.search.TabletSearch;

public final class TabletSearchTask extends BaseAction {

    public final TabletSearch search;

    public TabletSearchTask(TabletSearch search, ActionQueue queue, int mode) {
        super(queue);
        this.kind = mode;
        this.search = search;
    }

    /**
     * Set only in the constructor; it picks the search scope in perform.
     */
    public final int kind;

    @Override
    public final void perform() {
        switch (kind) {
        case 0:
            SearchLauncher.search_pearltree(TabletSearch.readSearchString(search));
            notifyEnd();
            return;
        case 1:
            SearchLauncher.search_textbook( TabletSearch.readSearchString( search ) );
            notifyEnd();
            return;
        case 2:
            SearchLauncher.search_net_user(TabletSearch.readSearchString(search));
            notifyEnd();
            return;
        default:
            SearchLauncher.search_myaccount(TabletSearch.readSearchString(search));
            notifyEnd();
            return;
    }
}
}
