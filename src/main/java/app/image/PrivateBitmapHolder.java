package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Encoded image bytes kept with the decoding options to draw them with; render() decodes them
 * when the bitmap is needed.
 */
public final class PrivateBitmapHolder {
    public final byte[] source;
    public final BitmapFactory.Options options;

    public PrivateBitmapHolder(byte[] source, BitmapFactory.Options options) {
        this.source = source;
        this.options = options;
    }

    /** Null when the bytes are not an image. */
    public static Bitmap render(byte[] source, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(source, 0, source.length, options);
    }
}
