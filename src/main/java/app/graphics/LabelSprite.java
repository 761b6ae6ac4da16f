package app.graphics;

import android.graphics.Bitmap;

import app.sprite2.BitmapSprite;

/**
 * A bitmap sprite that the graph view lays over its background (its "below" and "above" labels).
 */
public class LabelSprite extends BitmapSprite {

    public LabelSprite(Bitmap bitmap, String key) {
        super(bitmap, key, false);
    }

    public static LabelSprite createFromBitmap(Bitmap bitmap, String key) {
        return new LabelSprite(bitmap, key);
    }
}
