// Stand-in for Play services' com.google.android.gms.common.api.Status: a call's status code,
// message and resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

import com.google.android.gms.common.ConnectionResult;

/**
 * Not Parcelable here, unlike Play services' Status.
 */
public class Status {
	public final int statusCode;
	public final String statusMessage;
	public final PendingIntent pendingIntent;
	public final ConnectionResult connectionResult;

	public Status(int statusCode, String statusMessage, PendingIntent pendingIntent, ConnectionResult connectionResult) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
		this.pendingIntent = pendingIntent;
		this.connectionResult = connectionResult;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + ", message=" + statusMessage + "}";
	}
}
