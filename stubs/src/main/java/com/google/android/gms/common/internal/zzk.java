// Stand-in for Play services' com.google.android.gms.common.internal.zzk (ConnectionInfo): what a
// service hands back on connection, written as a safe parcel (1 bundle, 2 features, 3 code, 4
// telemetry configuration).
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;

import app.ui.ViewUtils;
import trash.node.ParcelCreator;

public final class zzk implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(10);

	public Bundle c;
	public Feature[] d;
	public int e;
	public ConnectionTelemetryConfiguration f;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		int start = ViewUtils.beginParcelField(out, 20293);
		ViewUtils.writeBundleField(out, 1, c);
		ViewUtils.writeParcelableArrayField(out, 2, d, flags);
		ViewUtils.writeTwoInts(out, 3, 4);
		out.writeInt(e);
		ViewUtils.writeParcelableField(out, 4, f, flags);
		ViewUtils.endParcelField(out, start);
	}
}
