// Stand-in for Play services' com.google.android.gms.common.ConnectionResult: the outcome of a
// connection to a Google service, with its status code and the intent that may resolve it.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
	public final int versionCode;
	public final int statusCode;
	public final PendingIntent resolution;
	public final String message;

	public ConnectionResult(int statusCode) {
		this(statusCode, null);
	}

	public ConnectionResult(int statusCode, PendingIntent resolution) {
		this(1, statusCode, resolution, null);
	}

	public ConnectionResult(int versionCode, int statusCode, PendingIntent resolution, String message) {
		this.versionCode = versionCode;
		this.statusCode = statusCode;
		this.resolution = resolution;
		this.message = message;
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + statusCode + ", resolution=" + resolution + ", message=" + message + "}";
	}
}
