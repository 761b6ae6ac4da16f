// Stand-in for Play services' BaseGmsClient (obfuscated name): the connection state of a client
// of a Google Play service (f the lock, m the state, j the service, k the pending listeners, v the
// disconnect count, s the last connection result, i the connection progress callbacks, n the
// connection callbacks). There are no Google Play services here, so a client never connects: it
// stays in state 1 (disconnected) until v(state, service) moves it.
package com.google.android.gms.common.internal;

import android.os.IInterface;

import app.graph.node.CallbacksAdapter;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {
	/** ConnectionProgressReportCallbacks */
	public interface ProgressCallbacks {
		/** onReportServiceBinding */
		void c(ConnectionResult result);
	}

	public final Object f = new Object();
	public int m = 1;
	public IInterface j;
	public final ArrayList k = new ArrayList();
	public final AtomicInteger v = new AtomicInteger();
	public ConnectionResult s;
	public boolean t;
	public ProgressCallbacks i;
	public CallbacksAdapter n;

	/** isConnected */
	public boolean a() {
		synchronized (f) {
			return m == 4;
		}
	}

	/** isConnecting */
	public boolean g() {
		synchronized (f) {
			return m == 2 || m == 3;
		}
	}

	/** The action of the service to bind; none here. */
	public String r() {
		return null;
	}

	/** replaceServiceLocked: moves to the state, holding the service while connected. */
	public void v(int state, IInterface service) {
		synchronized (f) {
			m = state;
			j = state == 4 ? service : null;
		}
	}

	/** Moves from one state to another only if the client is still in the first; tells whether. */
	public static boolean u(a_2 client, int from, int to, IInterface service) {
		synchronized (client.f) {
			if (client.m != from) {
				return false;
			}
			client.v(to, service);
			return true;
		}
	}
}
