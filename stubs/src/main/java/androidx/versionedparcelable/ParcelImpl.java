// Stand-in for androidx.versionedparcelable.ParcelImpl: a versioned parcelable carried in a
// parcel. Nothing in the app reads versioned parcelables, so none is rebuilt from the parcel.
package androidx.versionedparcelable;

import android.os.Parcel;

public class ParcelImpl {
	public ParcelImpl(Parcel in) {
	}
}
