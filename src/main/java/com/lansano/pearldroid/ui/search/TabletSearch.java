/*
 * Tablet-layout search field that keeps a focus flag and reports changes as a
 * "TabletSearchFocusEvent" on its event bus. Touches and editor actions go to shared handlers. The
 * hint follows the selected search type through PhoneSearch's mapping. A released back key drops
 * focus and empties the field.
 */
package com.lansano.pearldroid.ui.search;

import events.EventBus;
import events.EventSource;

import app.contacts.EditorActionDispatcher;

import app.search.ui.SearchButtonType;
import app.search.ui.SearchOptions;
import app.search.ui.SearchTypeHolder;
import app.search.ui.TouchHandler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.net2.DrawableUtils;

@SuppressLint("AppCompatCustomView")
public final class TabletSearch extends EditText implements EventSource {
	public final EventBus			eventBus	= new EventBus(this);
	public SearchTypeHolder state;

	public boolean		focused;

	public Activity		activity;

	public TabletSearch(Context context, AttributeSet atts) {
		super(context, atts);
		setOnTouchListener(new TouchHandler(this, 0));
		setOnEditorActionListener(new EditorActionDispatcher(this, 1));
	}

	public static final int DEFAULT_MODE = 0;

	public final void setFocused(boolean focused) {
		// Calls with an unchanged value do nothing and send no event. The keyboard is hidden in
		// both directions, but focus is cleared only when it is lost.
		if (this.focused != focused) {
			this.focused = focused;
			setCursorVisible(focused);
			DrawableUtils.hideKeyboard(TabletSearch.this);
			if (!focused) {
				clearFocus();
			}
			SearchOptions event = new SearchOptions("TabletSearchFocusEvent");
			event.active = this.focused;
			eventBus.dispatch(event);
		}
	}

	/** Shows the field, or takes it off the bar. */
	public final void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean getState() {
		return focused;
	}
	
	public SearchButtonType getSelectedSearchButton() {
		return state.searchType;
	}
	
	public void setSelectedSearchButton(SearchButtonType searchType) {
		state.searchType = searchType;
		// Unlike the phone field, changing the type here also swaps the hint.
		setHint(PhoneSearch.getHintResId(state.searchType));
	}

	/**
	 * Static route to the private getter; it returns the field's current text.
	 */
	public static String readSearchString(TabletSearch tabletsearch) {
		return tabletsearch.getSearchString();
	}
	
	private String getSearchString() {
		return getText().toString();
	}
	
	@Override
	public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// A back release unfocuses the field and wipes the typed text. Returning false lets
			// the back event go on to the window.
			setFocused(false);
			Editable text = getEditableText();
			text.clear();
			return false;
		} else {
			return dispatchKeyEvent(event);
		}
	}
}
