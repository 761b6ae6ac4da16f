// Stand-in for the support library's MediaSessionCompat.QueueItem: a queued item's description
// and id.
package android.support.v4.media.session;

import android.media.MediaDescription;
import android.os.Parcel;
import android.support.v4.media.MediaDescriptionCompat;

public class MediaSessionCompat$QueueItem {
	public final MediaDescriptionCompat description;
	public final long id;

	public MediaSessionCompat$QueueItem(Parcel in) {
		MediaDescription framework = MediaDescription.CREATOR.createFromParcel(in);
		// Extras pass through unchanged, unlike the support library, which removes its own keys
		// from them.
		description = new MediaDescriptionCompat(framework.getMediaId(), framework.getTitle(), framework.getSubtitle(),
				framework.getDescription(), framework.getIconBitmap(), framework.getIconUri(), framework.getExtras(),
				framework.getMediaUri());
		description.k = framework;
		id = in.readLong();
	}
}
