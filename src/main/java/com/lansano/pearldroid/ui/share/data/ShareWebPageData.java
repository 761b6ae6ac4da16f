/*
 * Parcelable holder of a shared page URL; createController wraps it in a ShareWebPageOption.
 */
package com.lansano.pearldroid.ui.share.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.a_2;

import fragment.ShareWebPageOption;

import app.data.ParcelableFactory;

public final class ShareWebPageData implements ShareData {
	public static final Parcelable.Creator<ShareWebPageData> CREATOR = new ParcelableFactory(7);

	public final String url;

	public ShareWebPageData(String url) {
		this.url = url;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The URL is the only value written, so the CREATOR must read back exactly one string.
		dest.writeString(url);
	}

	@Override
	public final a_2 createController() {
		return new ShareWebPageOption(this);
	}
}
