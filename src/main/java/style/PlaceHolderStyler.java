package style;

import android.graphics.Bitmap;

/** The image shown in place of a page's image until that one is loaded: a transparent pixel. */
public final class PlaceHolderStyler {
    private static PlaceHolderStyler placeholder;
    public final Bitmap bitmap;

    private PlaceHolderStyler(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static synchronized PlaceHolderStyler getPlaceholderBitmap() {
        if (placeholder == null) {
            placeholder = new PlaceHolderStyler(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        return placeholder;
    }
}
