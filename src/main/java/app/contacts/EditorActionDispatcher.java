/*
 * Routes the IME action or Enter key of many text fields to the submit step of the screen that
 * owns the field, chosen by mode. Most modes first ask C_2.isSubmitAction whether the event counts
 * as a submit. If it does, they call one method on the target and return true, so the framework
 * treats the action as consumed; otherwise they return false and let default handling run. The two
 * search modes instead test for done, search, next or Enter themselves, then start a search task
 * chosen from the selected search button.
 */
package app.contacts;

import actions.ActionQueue;
import app.panel.SearchFilterTask;
import app.panel.SearchMenuView;
import app.search.ui.TabletSearchTask;
import app.inplace.InplaceEditManager;
import app.browser.UrlBarController;
import app.core.SessionManager;
import app.loader.TaskDispatcher;
import app.dispatch4.ActionDispatcher;
import app.newtree.AddPearltreeFragment;
import app.privatemsg.WritePrivateMsgView;
import fragment.NewPearltreeFragment;
import app.ticker.FrameTicker;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.ui.search.TabletSearch;
import com.lansano.pearldroid.ui.signup.SignupFormActivity;
import com.lansano.pearldroid.ui.signup.forgotpassword.SignupForgotPasswordActivity;
import com.google.android.gms.internal.play_billing.C_2;

public final class EditorActionDispatcher implements TextView.OnEditorActionListener {
	/**
	 * Selects the branch in onEditorAction. Mode 0 expects a ConnectionsListFragment target, 1 a
	 * TabletSearch, 2 a SearchMenuView, 3 to 11 the other screens, and any other value a
	 * UrlBarController.
	 */
	public final int mode;
	/**
	 * Cast to a different type in each mode, so a wrong pairing fails with ClassCastException only
	 * when an action fires.
	 */
	public final Object target;

	public EditorActionDispatcher(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean result;
		ActionQueue actionQueue;
		switch (this.mode) {
			case 0:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					((ConnectionsListFragment) this.target).submitSearch();
					result = true;
				}
				return result;
			case 1:
				TabletSearch tabletSearch = (TabletSearch) this.target;
				// IME done, search or next action, or the Enter key
				if (!(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					result = false;
					return result;
				}
				// Maps the selected button's ordinal to a TabletSearchTask kind: ordinals 0 and 1
				// pass through, 2 becomes 3 and 3 becomes 2. Focus is dropped before each request.
				// Any other ordinal starts nothing yet still returns true.
				switch (tabletSearch.getSelectedSearchButton().ordinal()) {
					case 0:
						tabletSearch.setFocused(false);
						actionQueue = SessionManager.instance.mediaManager.actionQueue;
						new TabletSearchTask(tabletSearch, actionQueue, 0).requestAction("TabletSearch");
						break;
					case 1:
						tabletSearch.setFocused(false);
						actionQueue = SessionManager.instance.mediaManager.actionQueue;
						new TabletSearchTask(tabletSearch, actionQueue, 1).requestAction("TabletSearch");
						break;
					case 2:
						tabletSearch.setFocused(false);
						actionQueue = SessionManager.instance.mediaManager.actionQueue;
						new TabletSearchTask(tabletSearch, actionQueue, 3).requestAction("TabletSearch");
						break;
					case 3:
						tabletSearch.setFocused(false);
						actionQueue = SessionManager.instance.mediaManager.actionQueue;
						new TabletSearchTask(tabletSearch, actionQueue, 2).requestAction("TabletSearch");
						break;
				}
				result = true;
				return result;
			case 2:
				result = false;
				SearchMenuView searchMenuView = (SearchMenuView) this.target;
				// IME done, search or next action, or the Enter key
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Same key test as the tablet search, but here the task kinds 0 to 3 match the
					// ordinal. Each kind also stores a cancel handle in cancelSearch before the
					// task is requested under the SettingsSearch label. Each handle is built from
					// a different dispatcher class and code number.
					switch (searchMenuView.searchField.getSelectedSearchButton().ordinal()) {
						case 0:
							actionQueue = SessionManager.instance.mediaManager.actionQueue;
							SearchFilterTask searchFilterTask = new SearchFilterTask(searchMenuView, actionQueue, 0);
							searchMenuView.cancelSearch = new TaskDispatcher(searchFilterTask, 9);
							searchFilterTask.requestAction("SettingsSearch");
							break;
						case 1:
							actionQueue = SessionManager.instance.mediaManager.actionQueue;
							searchFilterTask = new SearchFilterTask(searchMenuView, actionQueue, 1);
							searchMenuView.cancelSearch = new ActionDispatcher(searchFilterTask, 9);
							searchFilterTask.requestAction("SettingsSearch");
							break;
						case 2:
							SessionManager sessionManager = SessionManager.instance;
							ActionQueue actionQueue2 = sessionManager.mediaManager.actionQueue;
							searchFilterTask = new SearchFilterTask(searchMenuView, actionQueue2, 2);
							searchMenuView.cancelSearch = new app.version.Dispatcher(searchFilterTask, 11);
							searchFilterTask.requestAction("SettingsSearch");
							break;
						case 3:
							SessionManager sessionManager2 = SessionManager.instance;
							ActionQueue actionQueue3 = sessionManager2.mediaManager.actionQueue;
							searchFilterTask = new SearchFilterTask(searchMenuView, actionQueue3, 3);
							searchMenuView.cancelSearch = new app.promo.Dispatcher(searchFilterTask, 7);
							searchFilterTask.requestAction("SettingsSearch");
							break;
					}
					// True whenever the key test passed, even if no ordinal matched.
					result = true;
				}
				return result;
			case 3:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					((SignupFormActivity) this.target).checkUsernameAvailability();
					result = true;
				}
				return result;
			case 4:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					((SignupForgotPasswordActivity) this.target).tryToRecoverPassword(null);
					result = true;
				}
				return result;
			case 5:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					LoginActivity.performLogin((LoginActivity) this.target);
					result = true;
				}
				return result;
			case 6:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					((WritePrivateMsgView) this.target).sendMessage();
					result = true;
				}
				return result;
			// Consumes every action without checking actionId or the key event.
			case 7:
				((SearchView) this.target).p();
				return true;
			case 8:
				result = false;
				// 6 is EditorInfo.IME_ACTION_DONE, so an Enter key arriving with any other action
				// id is left unhandled.
				if (actionId == 6) {
					((InplaceEditManager) this.target).commitEdition();
					result = true;
				}
				return result;
			case 9:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					((NewPearltreeFragment) this.target).submit();
					result = true;
				}
				return result;
			case 10:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					AddPearltreeFragment.submit((AddPearltreeFragment) this.target);
					result = true;
				}
				return result;
			case 11:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					FrameTicker.handleSubmit((FrameTicker) this.target);
					result = true;
				}
				return result;
			// Reached for mode 12 and above, or for a negative mode.
			default:
				result = false;
				if (C_2.isSubmitAction(actionId, keyEvent)) {
					((UrlBarController) this.target).submit();
					result = true;
				}
				return result;
		}
	}
}
