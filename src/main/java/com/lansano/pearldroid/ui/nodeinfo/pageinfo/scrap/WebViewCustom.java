/*
 * Extends WebView with a drawn callback and a two-flag destroy gate. Every invalidate after the
 * content has a nonzero height fires the callback, so it can run many times for one page.
 * destroyIfReady calls destroy only once awaitingToBeDestroyed and pageLoaded have both been set
 * true, in either order.
 */
package com.lansano.pearldroid.ui.nodeinfo.pageinfo.scrap;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lansano.pearldroid.util.log.Logger;

public final class WebViewCustom extends WebView {

	private boolean awaitingToBeDestroyed;

	private boolean pageLoaded;

	private OnWebViewDrawnCallback onWebViewDrawnCallback;

	public WebViewCustom(Context context) {
		super(context);
	}

	public WebViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Invalidations made while the content height is still 0 do not fire the callback.
		if (getContentHeight() > 0) {
			triggerCallback();
		}
	}

	public void triggerCallback() {
		Logger.debug("triggerCallback");
		if (onWebViewDrawnCallback != null) {
			onWebViewDrawnCallback.onWebViewDrawn();
		}
	}

	public void setOnWebViewDrawnCallback(OnWebViewDrawnCallback callback) {
		this.onWebViewDrawnCallback = callback;
	}

	public void setAwaitingToBeDestroyed(boolean awaitingToBeDestroyed) {
		this.awaitingToBeDestroyed = awaitingToBeDestroyed;
	}

	public void setPageLoaded(boolean pageLoaded) {
		this.pageLoaded = pageLoaded;
	}

	public void destroyIfReady() {
		if (awaitingToBeDestroyed && pageLoaded) {
			destroy();
		}
	}

}
