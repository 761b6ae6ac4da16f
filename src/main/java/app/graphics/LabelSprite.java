package app.graphics;

import android.graphics.Bitmap;

import app.geometry.Rectangle;
import app.geometry.SpriteScale;
import app.sprite2.BitmapSprite;
import texture.TextureInfo;

/**
 * A bitmap sprite that the graph view lays over its background (its "below" and "above" labels).
 * The background image requests swap their images in and out of these two sprites.
 */
public class LabelSprite extends BitmapSprite {
    /** 0 while the sprite holds no texture, 1 once one is set; a new image goes to an empty one. */
    public int drawMode;
    public SpriteScale scaleMode;

    public LabelSprite(Bitmap bitmap, String key) {
        super(bitmap, key, false);
    }

    public static LabelSprite createFromBitmap(Bitmap bitmap, String key) {
        return new LabelSprite(bitmap, key);
    }

    /** A null texture empties the sprite: it draws nothing until a new one is set. */
    public final void setTexture(TextureInfo texture) {
        this.textureInfo = texture;
        this.textureRect = null;
        this.drawMode = texture == null ? 0 : 1;
    }

    /** The region of the texture drawn, in its pixels; the sprite takes its size. */
    public final void setBounds(Rectangle rect) {
        this.textureRect = rect;
        setSize(rect.size.x, rect.size.y);
    }

    public final void setScaleMode(SpriteScale scaleMode) {
        this.scaleMode = scaleMode;
    }
}
