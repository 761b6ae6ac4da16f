// Stand-in for Play services' com.google.android.gms.common.api.Scope: an OAuth scope, written as
// a safe parcel (1 version, 2 scope uri).
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ViewUtils;
import trash.node.ParcelCreator;

public final class Scope implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(5);

	public final int versionCode;
	public final String scopeUri;

	public Scope(int versionCode, String scopeUri) {
		this.versionCode = versionCode;
		this.scopeUri = scopeUri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		int start = ViewUtils.beginParcelField(out, 20293);
		ViewUtils.writeTwoInts(out, 1, 4);
		out.writeInt(versionCode);
		ViewUtils.writeStringField(out, 2, scopeUri);
		ViewUtils.endParcelField(out, start);
	}

	/**
	 * No equals or hashCode here; Play services' Scope compares equal by scope uri.
	 */
	@Override
	public String toString() {
		return scopeUri;
	}
}
