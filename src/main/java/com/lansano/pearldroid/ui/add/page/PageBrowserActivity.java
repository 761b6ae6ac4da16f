/*
 * Shows a pearl's page in a WebView. createLoader supplies a PageBrowserLoader, and initViews
 * casts the inherited loader field back to that type to read its pearlItemHolder. It then
 * configures the view, picks a background, and loads a video page built from the base URL, the
 * pearl's own URL, or about:blank when there is no pearl. Downloads are handed to another app, and
 * the WebView state is saved and restored with the activity.
 */
package com.lansano.pearldroid.ui.add.page;

import browser.PageChromeClient;

import pearl.PearlItemHolder;

import pearl.MediaUtils;

import com.lansano.pearldroid.application.PearlApplication;

import screen.BaseLoaderActivity;
import screen.Loader;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.pearltrees.android.prod.R;


import browser.PageBrowserLoader;
import browser.PageLoaderCallbacks;

import webview.WebViewHelper;

import java.util.Objects;

public class PageBrowserActivity extends BaseLoaderActivity {

	public WebView browserView;

	@Override
	public Loader createLoader(int loaderId, Bundle args) {
		PageBrowserLoader loader = new PageBrowserLoader();
		loader.setCallbacks(new PageLoaderCallbacks(loader));
		return loader;
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@Override
	public void initViews() {
		browserView = (WebView) findViewById(R.id.browser_webview);
		WebViewClient webViewClient = new WebViewClient();
		WebSettings webSettings = browserView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Lets HTTPS pages load passive HTTP subresources such as images; scripts and frames stay blocked.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		browserView.setWebViewClient(webViewClient);
		browserView.setWebChromeClient(new PageChromeClient());
		WebViewHelper.setup(browserView.getContext());
	
		browserView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// ACTION_VIEW with both the URL and its MIME type lets the system pick an app that
				// handles that type, instead of downloading inside the WebView.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No installed app can view this type; the download is ignored.
				}
			}
		});
		
		// The cast assumes the loader field holds the PageBrowserLoader made by createLoader; any
		// other loader type throws ClassCastException here.
		PageBrowserLoader browserLoader = (PageBrowserLoader) loader;
		PearlItemHolder holder = browserLoader.pearlItemHolder;

		// Holder and pearl are both null-checked before media is read; with no pearl the default
		// background is kept.
		boolean needBlackStyle = holder != null && holder.getPearl() != null
				&& MediaUtils.needsBlackBackground(holder.getPearl().media.type);

		if (needBlackStyle) {
			browserView.setBackgroundColor(getResources().getColor(R.color.black_link_text_color));
		}

		// about:blank is the fallback when no pearl is held, so the WebView still loads an empty
		// page.
		String url = "about:blank";
		if (holder != null && holder.getPearl() != null) {
			// A video pearl loads a server page keyed by its id, for example the base URL plus
			// "video?pearlId=42" for pearl 42, instead of the pearl's own URL.
			if (holder.getPearl().media.isVideo()) {
				url = PearlApplication.instance.urlManager.getBaseUrl() + "video?pearlId=" + holder.getPearl().id; 
			} else {
				url = holder.getPearl().getUrl(false, null, true);
			}
		}
		
		browserView.loadUrl(url);
	}

	@Override
	public void initExtras() {
		 // do nothing
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.fragment_page_browser);
	}

	@Override
	public void onBackPressed() {
		finish();
		// activity_hold is passed for both enter and exit, so closing uses that animation instead
		// of the default transition.
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_hold);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the WebView history saved in onSaveInstanceState; this relies on browserView
		// having been set by initViews.
		browserView.restoreState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Throws NullPointerException if the loader field is null, before any WebView state is
		// written to the bundle.
		Objects.requireNonNull((PageBrowserLoader) loader);
		browserView.saveState(outState);
	}

}
