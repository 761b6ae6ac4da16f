// Stand-in for Play Billing's logging and bundle helpers (obfuscated play_billing.p_2).
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import a0.c;

public final class p_2 {
	/** The number of available processors, read by the library's log calls. */
	public static final int a = Runtime.getRuntime().availableProcessors();

	/** The response code in a service's bundle; 0 (OK) when it has none. */
	public static int a(Bundle bundle, String tag) {
		if (bundle == null) {
			Log.w(tag, "Unexpected null bundle received!");
			return 6;
		}
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null) {
			return 0;
		}
		if (code instanceof Integer) {
			return (Integer) code;
		}
		Log.w(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
		return 6;
	}

	/** The debug message in a service's bundle; empty when it has none. */
	public static String c(Bundle bundle, String tag) {
		if (bundle == null) {
			return "";
		}
		Object message = bundle.get("DEBUG_MESSAGE");
		return message instanceof String ? (String) message : "";
	}

	/** The result that a billing activity's intent carries. */
	public static c b(Intent intent, String tag) {
		c result = c.b();
		if (intent == null) {
			Log.w(tag, "Got null intent!");
			result.b = 6;
			result.c = "An internal error occurred.";
			return result.a();
		}
		result.b = a(intent.getExtras(), tag);
		result.c = c(intent.getExtras(), tag);
		return result.a();
	}

	/** Logs a verbose message. */
	public static void d(String tag, String message) {
		if (Log.isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, message);
		}
	}
}
