package app.database.table;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.database.PearlUtils;
import download.ResultCallback;

/**
 * Receives the bytes of a page image and shows them in the page fragment; an image that fails to
 * load or decode shows the unavailable placeholder.
 */
public final class BitmapCallback implements ResultCallback {
    public final PageContentFragment fragment;
    public final boolean isScrapshot;

    public BitmapCallback(PageContentFragment fragment, boolean isScrapshot) {
        this.fragment = fragment;
        this.isScrapshot = isScrapshot;
    }

    @Override
    public void onResult(Object result) {
        byte[] bytes = (byte[]) result;
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            onStart();
            return;
        }
        fragment.displayBitmap(bitmap, isScrapshot);
    }

    /** A failed load. */
    @Override
    public void onStart() {
        PearlUtils.toLogString("page image not loaded");
        if (fragment.w())
            fragment.showUnavailablePlaceholder();
    }
}
