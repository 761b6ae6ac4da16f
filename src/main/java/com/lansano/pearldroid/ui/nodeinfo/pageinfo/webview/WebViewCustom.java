/*
 * A WebView that runs JavaScript with a bridge object exposed as "jsInterface", sends link loads
 * through an InAppLinkClient, and reports once when its content first has height. A caller stores
 * a DrawCallback with setOnWebViewDrawnCallback. Any invalidate after the content height becomes
 * positive then calls triggerCallback, which hands this view to the callback's PageContentFragment
 * and clears the callback. Touch handling lets callers stop the parent from intercepting a
 * gesture, and that request is reset when the gesture ends. The attach and detach flags record
 * where the view is in its window lifecycle.
 */
package com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview;

import dispatch.WebviewDrawDispatchOnPageReady;


import app.database.PearlUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.ui.ViewUtils;

import app.util2.AppUtils;

import app.database.table.PageContentFragment;

import app.calvezo.JsBridge;
import app.calvezo.InAppLinkClient;
import calvezo.DrawCallback;

public final class WebViewCustom extends WebView{
	public boolean pageLoaded;
	public DrawCallback webViewDrawnCallback;	
	public boolean awaitingToBeDestroyed = false;
	public boolean shouldPreventParentInterception = false;
	/** Whether the view has been in a window, and whether it has left it since. */
	public boolean wasAttached;
	public boolean isDetached;
	
	public WebViewCustom(Context context) {
		super(context);
	}

	public WebViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Turns off the animation and drawing caches, syncs cookies, disables debugging of web
	 * contents, then exposes the bridge to JavaScript and enables JavaScript; the bridge only
	 * reaches pages loaded after this call.
	 */
	public final void configure(JsBridge bridge)
	{
		PearlUtils.toLogString("configureWebView");
		setAnimationCacheEnabled(false);
		setDrawingCacheEnabled(false);
		
		AppUtils.syncCookies(getContext()); 
	
		WebView.setWebContentsDebuggingEnabled(false);
		addJavascriptInterface(bridge, "jsInterface");
		getSettings().setJavaScriptEnabled(true);
	}
	
	/* (non-Javadoc)
	 * @see android.webkit.WebView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event){
		// Runs on every event, so the flag's current value decides whether ancestors may steal the
		// gesture in progress.
		if(getParent() != null){
			getParent().requestDisallowInterceptTouchEvent(shouldPreventParentInterception);
		}		
		if((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)){
			// At the end of a gesture the parent is released and the flag is cleared, so the next
			// gesture starts interceptable unless the flag is set again.
			if(shouldPreventParentInterception && (getParent() != null)){
				getParent().requestDisallowInterceptTouchEvent(false);
				setShouldPreventParentInterception(false);
			}
		}	
		return super.onTouchEvent(event);					
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		wasAttached = true;
		isDetached = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// wasAttached stays true after a detach, so the two flags together tell "never attached"
		// apart from "attached and since detached".
		isDetached = true;
	}

	public void setAwaitingToBeDestroyed(boolean awaitingToBeDestroyed){
		this.awaitingToBeDestroyed = awaitingToBeDestroyed;
	}
	
	public final void setupSettings(){
		
		setBackgroundColor(Color.WHITE);		
		getSettings().setBuiltInZoomControls(false);
		getSettings().setSupportZoom(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setDomStorageEnabled(true);
		
		setWebViewClient(new InAppLinkClient(this));		
		// When useScaledOffset is set, the page opens zoomed out to fit, and built-in zoom
		// controls are switched back on, overriding the earlier false.
		if (ViewUtils.useScaledOffset) {
			getSettings().setLoadWithOverviewMode(true);
			getSettings().setBuiltInZoomControls(true);
		}
	}
	
	/**
	 * Notifies the waiting fragment once, then clears the callback
	 */
	public final void triggerCallback(){
		PearlUtils.toLogString("triggerCallback");
		DrawCallback callback = this.webViewDrawnCallback;
		if (callback!=null){
			// The callback must be a WebviewDrawDispatchOnPageReady whose fragment is a
			// PageContentFragment; any other type throws ClassCastException here.
			WebviewDrawDispatchOnPageReady drawDispatch = (WebviewDrawDispatchOnPageReady)callback;
			PageContentFragment fragment = (PageContentFragment) drawDispatch.fragment;
			PearlUtils.toLogString("onWebViewDrawn");
			// Cleared before the fragment work, so later invalidate calls, including any caused by
			// the steps below, find null and do nothing.
			setOnWebViewDrawnCallback(null);
			fragment.contentWebView = this;
			evaluateJavascript("displayer.initConfig(" + android.support.v4.media.session.a_2.deviceKindLiteral(getContext()) + ")",
					null);
			fragment.showLoading(false);
			fragment.onContentReady();
		}
	}
	/**
	 * Called each time a view is invalidated (including each time it is drawn)
	 */
	@Override
	public final void invalidate(){
		super.invalidate();
		// A content height of zero means nothing has rendered yet, so the callback waits for the
		// first invalidate after the page has height.
		if (getContentHeight()>0){			
			triggerCallback();
		}
	}
	public void setPageLoaded(boolean pageLoaded) {
		this.pageLoaded = pageLoaded;
	}

	public void setShouldPreventParentInterception(boolean shouldPreventParentInterception) {
		this.shouldPreventParentInterception = shouldPreventParentInterception;
	}
	
	public void setOnWebViewDrawnCallback(DrawCallback callback){
		this.webViewDrawnCallback = callback;
	}

}
