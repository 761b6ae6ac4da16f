// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message's bundle and
// its data entries (filled by the receiver on first use).
package com.google.firebase.messaging;

import android.os.Bundle;

import collection.PayloadMap;

public class RemoteMessage {
	/** The message bundle. */
	public final Bundle c;
	/** The data entries, or null until read. */
	public PayloadMap d;

	public RemoteMessage(Bundle bundle) {
		c = bundle;
	}
}
