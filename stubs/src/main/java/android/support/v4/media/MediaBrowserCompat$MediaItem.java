// Stand-in for the support library's android.support.v4.media.MediaBrowserCompat.MediaItem: a
// browsable or playable item, read from a parcel.
package android.support.v4.media;

import android.media.MediaDescription;
import android.os.Parcel;

public class MediaBrowserCompat$MediaItem {
	public final int flags;
	public final MediaDescriptionCompat description;

	public MediaBrowserCompat$MediaItem(Parcel in) {
		flags = in.readInt();
		description = MediaDescriptionCompat.from(MediaDescription.CREATOR.createFromParcel(in));
	}
}
