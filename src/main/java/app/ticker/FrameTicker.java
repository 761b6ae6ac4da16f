package app.ticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.graph.node.PageNode;
import app.sprite.LogoCallback;

/**
 * Joins two bitmap deliveries for a page node: the node's own sprite (maskedBitmap) and the
 * mask it is cut to (bitmap). Once both are in, the sprite is cut to the mask's shape and handed
 * to the callback, once.
 */
public final class FrameTicker {
    public final PageNode node;
    public volatile boolean ready;
    public volatile boolean done;
    /** The mask. */
    public volatile Bitmap bitmap;
    /** The sprite to cut. */
    public volatile Bitmap maskedBitmap;
    public LogoCallback callback;

    public FrameTicker(PageNode node) {
        this.node = node;
    }

    public void setCallback(LogoCallback callback) {
        this.callback = callback;
    }

    public void setLogoCallback(LogoCallback callback) {
        this.callback = callback;
    }

    /**
     * Called after each delivery (masked tells which one came). When both bitmaps are in, the
     * cut sprite goes to the callback; later calls do nothing.
     */
    public void update(LogoCallback callback, boolean masked) {
        Bitmap sprite;
        Bitmap mask;
        synchronized (this) {
            sprite = this.maskedBitmap;
            mask = this.bitmap;
            if (done || sprite == null || mask == null) {
                return;
            }
            done = true;
        }
        Bitmap result = sprite.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(Bitmap.createScaledBitmap(mask, result.getWidth(), result.getHeight(), true), 0, 0, paint);
        LogoCallback target = callback != null ? callback : this.callback;
        if (target != null) {
            target.onLogoReady(null, result);
        }
    }
}
