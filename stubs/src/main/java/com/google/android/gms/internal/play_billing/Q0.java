// Stand-in for Play Billing's log event (obfuscated play_billing.Q0): the client it comes from
// and the purchase or setup it tells about. p() gives its builder (E_2).
package com.google.android.gms.internal.play_billing;

public final class Q0 {
	public M0_2 clientInfo;
	public C0_2 purchaseLog;
	public F0_2 setupLog;

	public static E_2 p() {
		return new E_2(new Q0());
	}

	public static void m(Q0 event, M0_2 clientInfo) {
		event.clientInfo = clientInfo;
	}

	public static void n(Q0 event, C0_2 purchaseLog) {
		event.purchaseLog = purchaseLog;
	}

	public static void o(Q0 event, F0_2 setupLog) {
		event.setupLog = setupLog;
	}

	Q0 copy() {
		Q0 event = new Q0();
		event.clientInfo = clientInfo;
		event.purchaseLog = purchaseLog;
		event.setupLog = setupLog;
		return event;
	}
}
