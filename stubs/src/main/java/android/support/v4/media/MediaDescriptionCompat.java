// Stand-in for the support library's android.support.v4.media.MediaDescriptionCompat: a media
// item's description (k: the framework description it was made from).
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;

public class MediaDescriptionCompat {
	public final String mediaId;
	public final CharSequence title;
	public final CharSequence subtitle;
	public final CharSequence description;
	public final Bitmap iconBitmap;
	public final Uri iconUri;
	public final Bundle extras;
	public final Uri mediaUri;
	public Object k;

	public MediaDescriptionCompat(String mediaId, CharSequence title, CharSequence subtitle, CharSequence description,
			Bitmap iconBitmap, Uri iconUri, Bundle extras, Uri mediaUri) {
		this.mediaId = mediaId;
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.iconBitmap = iconBitmap;
		this.iconUri = iconUri;
		this.extras = extras;
		this.mediaUri = mediaUri;
	}

	/**
	 * A null description throws here, where the support library's fromMediaDescription returns
	 * null.
	 */
	static MediaDescriptionCompat from(MediaDescription framework) {
		MediaDescriptionCompat compat = new MediaDescriptionCompat(framework.getMediaId(), framework.getTitle(),
				framework.getSubtitle(), framework.getDescription(), framework.getIconBitmap(), framework.getIconUri(),
				framework.getExtras(), framework.getMediaUri());
		compat.k = framework;
		return compat;
	}
}
