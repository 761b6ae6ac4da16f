/*
 * Pairs a view with an ExternalServiceAuthenticator. The authenticator's owner is set to a weak
 * reference back to the binder, so the authenticator does not keep the binder reachable.
 */
package app.panel;

import android.view.View;

import app.externalservices.ExternalServiceAuthenticator;

import java.lang.ref.WeakReference;

public final class ViewBinder {
	/**
	 * Three drawable resource ids, filled in by the static block below.
	 */
	public static final int[] iconIds = new int[3];
	public final View view;
	public final ExternalServiceAuthenticator holder;
	
	static {
		iconIds[0] = 2131231646;
		iconIds[1] = 2131231647;
		iconIds[2] = 2131231648;
	}
	
	public ViewBinder(View view, ExternalServiceAuthenticator holder) {
		this.view = view;
		this.holder = holder;
		holder.owner = new WeakReference<>(this);
	}
}
