// Stand-in for Play services' cloud messaging MessengerCompat (obfuscated name zzd): the binder of
// a "com.google.android.gms.iid.IMessengerCompat" peer.
package com.google.android.gms.cloudmessaging;

import android.os.IBinder;

public class zzd {
	public final IBinder binder;

	public zzd(IBinder binder) {
		this.binder = binder;
	}
}
