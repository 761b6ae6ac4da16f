package dispatch;

import calvezo.DrawCallback;

/**
 * The draw callback of a page content fragment: once the web view has drawn content, the web view
 * tells this fragment that the page is ready.
 */
public final class WebviewDrawDispatchOnPageReady implements DrawCallback {
	public final Object fragment;

	public WebviewDrawDispatchOnPageReady(Object fragment) {
		this.fragment = fragment;
	}
}
