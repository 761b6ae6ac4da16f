package avatar;

import android.graphics.Bitmap;

/**
 * Receives a small avatar image once it is loaded, or hears that it could not be.
 */
public interface AvatarTarget {
	void onLoaded(Bitmap bitmap);

	void onLoadFailed();
}
