/*
 * Carries a document's ResourceInfo and its edito text between share screens and through parcels.
 * Reading is done by the CREATOR from ParcelableFactory, and createController wraps this object in
 * a SharePageOption.
 */
package com.lansano.pearldroid.ui.share.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.a_2;

import com.lansano.pearldroid.io.resource.ResourceInfo;

import fragment.SharePageOption;

import app.data.ParcelableFactory;

public final class ShareDocumentData implements ShareData {
	public static final Parcelable.Creator<ShareDocumentData> CREATOR = new ParcelableFactory(6);

	public ResourceInfo resourceInfo;
	public String edito;
	public boolean shared;

	public ShareDocumentData(ResourceInfo resourceInfo, String edito) {
		this.resourceInfo = resourceInfo;
		this.edito = edito;
		// A new payload always starts unshared.
		shared = false;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Fields are written as resource info, then edito; the CREATOR must read them back in this
		// order.
		dest.writeParcelable(resourceInfo, flags);
		dest.writeString(edito);
	}

	@Override
	public final String toString() {
		// Returns only the class name, never the field values.
		return ShareDocumentData.class.getName();
	}

	@Override
	public final a_2 createController() {
		return new SharePageOption(this);
	}
}
