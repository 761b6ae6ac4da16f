package app.ticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import android.view.View;
import android.widget.TextView;

import app.graph.node.PageNode;
import app.imagebrowser.ImageBrowserFragment;
import app.net2.DrawableUtils;
import app.sprite.LogoCallback;

/**
 * Two roles, picked by the constructor.
 *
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
    /** Whether the joined sprites are those of three selected pearls rather than two. */
    public boolean tripleGroup;

    /**
     * The image search bar role: the fragment it searches for, its text field, result grid,
     * placeholder, submit button and panel, and whether a search is running.
     */
    public Object owner;
    public View input;
    public View results;
    public View placeholder;
    public View submitButton;
    public View panel;
    public boolean running;

    public FrameTicker(PageNode node) {
        this.node = node;
    }

    /** A search bar (kind 3); it has no page node. */
    public FrameTicker(int kind) {
        this.node = null;
    }

    /** The text field and submit button take no new query while a search runs. */
    public void tick() {
        if (input != null) {
            input.setEnabled(!running);
        }
        if (submitButton != null) {
            submitButton.setEnabled(!running);
        }
    }

    /** Searches for the text typed in the field, with the keyboard closed. */
    public static void handleSubmit(FrameTicker bar) {
        if (bar.input == null) {
            return;
        }
        String query = ((TextView) bar.input).getText().toString().trim();
        DrawableUtils.hideKeyboard(bar.input);
        ImageBrowserFragment fragment = (ImageBrowserFragment) bar.owner;
        fragment.controller.query = query;
        fragment.controller.searchImages(query);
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
