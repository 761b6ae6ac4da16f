package app.texture;

import android.graphics.Bitmap;

import app.geometry.Size;
import texture.TextureInfo;

/**
 * A texture made from a bitmap: its size in pixels (contentSize), the part of it that the bitmap
 * fills in texture coordinates (maxS, maxT) and the GL name it got once uploaded (textureId).
 */
public final class Texture {
    public final Size contentSize = new Size();
    public float maxS;
    public float maxT;
    public int textureId;
    /** Bitmaps are stored with premultiplied alpha. */
    public boolean premultiplied = true;
    /** What the texture manager uploads. */
    public final TextureInfo info = new TextureInfo();

    public void setBitmap(Bitmap bitmap) {
        contentSize.x = bitmap.getWidth();
        contentSize.y = bitmap.getHeight();
        // The bitmap fills the whole texture.
        maxS = 1.0F;
        maxT = 1.0F;
        premultiplied = bitmap.isPremultiplied();
        info.data = bitmap;
        info.size.x = contentSize.x;
        info.size.y = contentSize.y;
    }
}
