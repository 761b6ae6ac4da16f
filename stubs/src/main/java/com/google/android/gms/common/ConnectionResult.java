// Stand-in for Play services' com.google.android.gms.common.ConnectionResult: the outcome of a
// connection to a Google service, with its status code and the intent that may resolve it.
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ViewUtils;
import trash.node.ParcelCreator;

public class ConnectionResult implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(3);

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
	public int describeContents() {
		return 0;
	}

	/** As a safe parcel: 1 version, 2 status code, 3 resolution, 4 message. */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		int start = ViewUtils.beginParcelField(out, 20293);
		ViewUtils.writeTwoInts(out, 1, 4);
		out.writeInt(versionCode);
		ViewUtils.writeTwoInts(out, 2, 4);
		out.writeInt(statusCode);
		ViewUtils.writeParcelableField(out, 3, resolution, flags);
		ViewUtils.writeStringField(out, 4, message);
		ViewUtils.endParcelField(out, start);
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + statusCode + ", resolution=" + resolution + ", message=" + message + "}";
	}
}
