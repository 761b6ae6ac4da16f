package app.sprite2;

import android.graphics.Bitmap;

import app.geometry.Size;
import app.graph.node.NodeBitmapSource;
import app.graph.node.Renderable;
import app.graphics.Sprite;
import app.graphics.TextureManager;

/**
 * A sprite that shows a bitmap, made into a texture under a key (a bitmap drawn twice under one
 * key is one texture).
 */
public class BitmapSprite extends Sprite {
    /** The one that can draw the bitmap again, or null. */
    public final Object provider;
    /** Whether the sprite shows its node's excited (selected) look. */
    public final boolean excited;

    public BitmapSprite(Bitmap bitmap, String key, Object provider, boolean excited) {
        this.provider = provider;
        this.excited = excited;
        setTextureInfo(TextureManager.getInstance().createTexture(bitmap, key, key == null, false));
    }

    public BitmapSprite(Bitmap bitmap, String key, boolean excited) {
        this(bitmap, key, null, excited);
    }

    public static BitmapSprite createFromBitmap(Bitmap bitmap, String key) {
        return new BitmapSprite(bitmap, key, null, false);
    }

    /** A sprite of what the source renders, sized as the source says. */
    public static BitmapSprite fromSource(Renderable source) {
        BitmapSprite sprite = new BitmapSprite(source.render(), null, source, false);
        Size size = source.getSize();
        sprite.setSize(size.x, size.y);
        return sprite;
    }

    public static BitmapSprite fromSource(NodeBitmapSource source) {
        BitmapSprite sprite = new BitmapSprite(source.buildBitmap(), null, source, false);
        Size size = source.getDimensions();
        sprite.setSize(size.x, size.y);
        return sprite;
    }
}
