// Stand-in for Play services' GoogleCloudMessaging (obfuscated name): a(context) gives the one
// instance. Nothing is registered with Google; received messages arrive as broadcasts.
package com.google.android.gms.b;

import android.content.Context;

public class a_2 {
	private static a_2 instance;
	public final Context context;

	private a_2(Context context) {
		this.context = context;
	}

	/** getInstance */
	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}
}
