/*
 * Phone-layout search field that manages its own focus, cursor and soft keyboard, and reports each
 * focus change on its event bus. setSearchFocus does all the toggling and then sends a
 * "PhoneSearchFocusEvent" with the new focus and whether the user caused it. onKeyPreIme feeds a
 * released back key into it. setState must be called before the search-button getter and setter
 * are used.
 */
package com.lansano.pearldroid.ui.search;

import events.EventBus;
import events.EventSource;

import app.search.ui.SearchButtonType;
import app.search.ui.SearchFlags;
import app.search.ui.SearchTouchHandler;
import app.search.ui.SearchTypeHolder;

import app.tree.NodeId;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import app.core.SessionManager;

import app.net2.DrawableUtils;

import com.lansano.pearldroid.R;

@SuppressLint("AppCompatCustomView")
public final class PhoneSearch extends EditText implements EventSource {
	public final EventBus				eventBus			= new EventBus(this);
   /**
    * Holder for the selected search type; it stays null until setState is called.
    */
   public SearchTypeHolder		state;
	public boolean			focused;
	/**
	 * Set by the first announced focus change and never cleared in this class. After that, only
	 * forced calls to setSearchFocus change focus, and released back keys are consumed.
	 */
	public boolean			focusNotified;
	/** True while a search runs from this field; the settings menu clears it on close. */
	public boolean			searching;
	/** True while the menu scrolls the field into place; long clicks come back after. */
	public boolean			animating;
	public boolean			longClickEnabled;

	public PhoneSearch(Context context, AttributeSet atts) {
		super(context, atts);
		
		setLongClickable(false);
		setOnTouchListener(new SearchTouchHandler(0, this, context));
	}
	
	public void setState(SearchTypeHolder state) {	
		this.state = state;
	}

	public final void setSearchFocus(boolean value, boolean fromUser, boolean force) {
		// A change runs when the value differs and no change has been announced yet. It also runs
		// whenever force is true, even if the value matches.
		if ((focused != value && !focusNotified) || force) {
			focused = value;
			focusNotified = true;
			setCursorVisible(focused);
			setFocusable(focused);
			setFocusableInTouchMode(focused);
			if (!focused) {
				clearFocus();
				DrawableUtils.hideKeyboard(PhoneSearch.this);
			} else {
				requestFocus();
				DrawableUtils.showKeyboard(PhoneSearch.this);
			}
			SearchFlags event = new SearchFlags("PhoneSearchFocusEvent");
			event.active = focused;
			event.pending = fromUser;
			eventBus.dispatch(event);
		}
	}
	
	public SearchButtonType getSelectedSearchButton() {
		return state.searchType;
	}
	
	public void setSelectedSearchButton(SearchButtonType searchType) {
		state.searchType = searchType;
	}

	public static int getHintResId(SearchButtonType searchType) {
		// Chooses the hint by ordinal position. Ordinal 3 also reads the current user's space
		// visibility, so it needs a signed-in user. Any other ordinal gets the general hint.
		switch (searchType.ordinal()) {
		case 0:
			return R.string.searchHint;
		case 1:
			return R.string.search_hint_spaces;
		case 2:
			return R.string.search_hint_shares;
		case 3:
			if (SessionManager.instance.currentUser.isSpaceVisible()) {
				return R.string.search_hint_follows;
			} else {
				return R.string.search_hint_follows_no_categories;
			}
		default:
			return R.string.searchHint;
		}
	}
	
	@Override
	public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// Once a focus change has been announced, the back release is swallowed here.
			// Otherwise focus is dropped, and returning false lets the back event continue.
			if (focusNotified) {
				return true;
			}
			setSearchFocus(false, false, false);
			return false;
		} else {
			return dispatchKeyEvent(event);
		}
	}
	public static NodeId getCurrentSpaceId() {
		return SessionManager.instance.currentUser.currentSpaceId;
	}
}
