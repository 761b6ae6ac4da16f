/*
 * Performs one queued scoped search for the settings menu. When the action queue runs it, perform
 * reads the field's current text and passes it to the a_2 method chosen by mode. It then resets
 * the search field's focus flags to false, true, false. MenuButtonListener builds it on the media
 * manager's queue, and cancel removes it from that same queue.
 */
package app.panel;

import android.support.v4.media.session.a_2;

import actions.ActionQueue;
import actions.ActionRequest;
import actions.BaseAction;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.search.PhoneSearch;

import java.util.Iterator;

public final class SearchFilterTask extends BaseAction {
    /**
     * 0, 1 and 2 select searchPearltrees, searchAccount and searchPeople. Any other value, such as
     * the 3 MenuButtonListener passes, selects searchTextbook.
     */
    public final int mode;
    public final SearchMenuView menu;

    public SearchFilterTask(SearchMenuView menu, ActionQueue queue, int mode) {
        super(queue);
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public void perform() {
        // The text is read when the task runs, not when it was queued, so edits made while it
        // waited are searched.
        switch (mode) {
        case 0:
            a_2.searchPearltrees(menu.getSearchText());
            ((PhoneSearch) menu.slidingMenu.findViewById(R.id.search_field)).setSearchFocus(false, true, false);
            break;
        case 1:
            a_2.searchAccount(menu.getSearchText());
            ((PhoneSearch) menu.slidingMenu.findViewById(R.id.search_field)).setSearchFocus(false, true, false);
            break;
        case 2:
            a_2.searchPeople(menu.getSearchText());
            ((PhoneSearch) menu.slidingMenu.findViewById(R.id.search_field)).setSearchFocus(false, true, false);
            break;
        default:
            a_2.searchTextbook(menu.getSearchText());
            ((PhoneSearch) menu.slidingMenu.findViewById(R.id.search_field)).setSearchFocus(false, true, false);
            break;
        }
    }

    /** Drops this search from the queue if it has not started yet; a running one ends on its own. */
    public void cancel() {
        // Iterator.remove keeps the scan valid while deleting. The loop does not stop at a match,
        // so every request holding this task is removed.
        for (Iterator it = queue.queue.iterator(); it.hasNext(); ) {
            if (((ActionRequest) it.next()).action == this) {
                it.remove();
            }
        }
    }
}
