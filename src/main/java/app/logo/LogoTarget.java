package app.logo;

import android.graphics.Bitmap;

/**
 * Where a page's logo is shown: the loaded bitmap, or a placeholder when there is none.
 */
public interface LogoTarget {
    void showLogo(Bitmap bitmap);

    void showPlaceholder();
}
