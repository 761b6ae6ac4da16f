/*
 * Handles clicks in the settings menu's search area, using an action code fixed when the listener
 * is built. Code 0 clears the search field and drops its focus. Any other code picks a search
 * scope on the SearchMenuView. If the field holds text, it also queues a SearchFilterTask for that
 * scope on the media manager's action queue. It then stores a cancellable wrapper for that task,
 * so that closing the panel can stop the search.
 */
package app.panel;

import app.search.ui.SearchButtonType;

import android.view.View;

import actions.ActionQueue;
import app.dispatch4.ActionDispatcher;
import app.loader.TaskDispatcher;
import app.core.SessionManager;
import app.promo.Dispatcher;

public final class MenuButtonListener implements View.OnClickListener {
    /**
     * 0 clears the field and 1 to 3 pick a scope. Any other value falls to the default scope,
     * including the 4 that SearchMenuView gives the textbooks button.
     */
    public final int action;
    public final SearchMenuView searchMenu;

    public MenuButtonListener(SearchMenuView searchMenu, int action) {
        this.action = action;
        this.searchMenu = searchMenu;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
        case 0:
            // Empties the field's text in place, then drops its search focus with all three flags
            // false.
            searchMenu.searchField.getEditableText().clear();
            searchMenu.searchField.setSearchFocus(false, false, false);
            break;
        case 1:
            searchMenu.selectSearchButton(SearchButtonType.PEARLTREES);
            // The highlight and hint change on every scope click, but a search is queued only when
            // the field has text. The task mode is the action code minus one. The wrapper stored
            // in cancelSearch is a different Cancellable class for each scope. requestAction
            // starts the task under the name SettingsSearch.
            if (!searchMenu.getSearchText().isEmpty()) {
                ActionQueue queue = SessionManager.instance.mediaManager.actionQueue;
                SearchFilterTask task = new SearchFilterTask(searchMenu, queue, 0);
                searchMenu.cancelSearch = new TaskDispatcher(task, 9);
                task.requestAction("SettingsSearch");
            }
            break;
        case 2:
            searchMenu.selectSearchButton(SearchButtonType.MYACCOUNT);
            if (!searchMenu.getSearchText().isEmpty()) {
                ActionQueue queue = SessionManager.instance.mediaManager.actionQueue;
                SearchFilterTask task = new SearchFilterTask(searchMenu, queue, 1);
                searchMenu.cancelSearch = new ActionDispatcher(task, 9);
                task.requestAction("SettingsSearch");
            }
            break;
        case 3:
            searchMenu.selectSearchButton(SearchButtonType.PEOPLE);
            if (!searchMenu.getSearchText().isEmpty()) {
                ActionQueue queue = SessionManager.instance.mediaManager.actionQueue;
                SearchFilterTask task = new SearchFilterTask(searchMenu, queue, 2);
                searchMenu.cancelSearch = new app.version.Dispatcher(task, 11);
                task.requestAction("SettingsSearch");
            }
            break;
        default:
            searchMenu.selectSearchButton(SearchButtonType.MY_TEXTBOOKS);
            if (!searchMenu.getSearchText().isEmpty()) {
                ActionQueue queue = SessionManager.instance.mediaManager.actionQueue;
                SearchFilterTask task = new SearchFilterTask(searchMenu, queue, 3);
                searchMenu.cancelSearch = new Dispatcher(task, 7);
                task.requestAction("SettingsSearch");
            }
            break;
        }
    }
}
