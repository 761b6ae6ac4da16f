// Stand-in for the support library's android.support.v4.media.MediaMetadataCompat: metadata as a
// bundle.
package android.support.v4.media;

import android.os.Bundle;
import android.os.Parcel;

public class MediaMetadataCompat {
	public final Bundle bundle;

	public MediaMetadataCompat(Parcel in) {
		bundle = in.readBundle(MediaMetadataCompat.class.getClassLoader());
	}
}
