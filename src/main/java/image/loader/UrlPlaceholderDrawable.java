/*
 * Transparent drawable carrying a URL. ImageViewCallback replaces it only with the image loaded
 * for that same URL object.
 */
package image.loader;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.net.URL;

public final class UrlPlaceholderDrawable extends ColorDrawable {

	public final URL url;

	public UrlPlaceholderDrawable(URL url) {
		super(Color.TRANSPARENT);
		this.url = url;
	}
}
