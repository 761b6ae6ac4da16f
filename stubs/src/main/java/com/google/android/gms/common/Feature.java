// Stand-in for Play services' com.google.android.gms.common.Feature: a named API feature and its
// version, written as a safe parcel (1 name, 2 old version, 3 version).
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.ViewUtils;
import trash.node.ParcelCreator;

public class Feature implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelCreator(4);

	public final String name;
	public final int oldVersion;
	public final long version;

	/** The default feature: no name, version -1. */
	public Feature() {
		this(0, -1, null);
	}

	public Feature(int oldVersion, long version, String name) {
		this.name = name;
		this.oldVersion = oldVersion;
		this.version = version;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		int start = ViewUtils.beginParcelField(out, 20293);
		ViewUtils.writeStringField(out, 1, name);
		ViewUtils.writeTwoInts(out, 2, 4);
		out.writeInt(oldVersion);
		ViewUtils.writeTwoInts(out, 3, 8);
		out.writeLong(version);
		ViewUtils.endParcelField(out, start);
	}

	@Override
	public String toString() {
		return name + "@" + version;
	}
}
