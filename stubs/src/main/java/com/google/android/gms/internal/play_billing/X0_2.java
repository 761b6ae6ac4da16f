// Stand-in for Play Billing's parcel helpers (obfuscated play_billing.X0_2).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.Parcel;

public final class X0_2 {
	/** Unused by the stand-in; the library reads it before writing a parcel. */
	public static final int a = 0;

	/** The bundle a reply holds, or null. */
	public static Object a(Parcel reply) {
		return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
	}
}
