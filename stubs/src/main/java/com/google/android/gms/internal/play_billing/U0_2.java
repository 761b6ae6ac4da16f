// Stand-in for Play Billing's proxy to the in-app billing service (obfuscated
// play_billing.U0_2): c() starts a call's parcel, d() sends it and gives the reply.
package com.google.android.gms.internal.play_billing;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class U0_2 implements W0_2 {
	public final IBinder remote;
	public final String descriptor;

	public U0_2(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

	public Parcel c() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}

	public Parcel d(Parcel data, int code) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}
}
