package app.graphics;

import app.geometry.Point2D;
import app.geometry.Rectangle;
import app.geom.BlendFunc;
import app.texture.Texture;
import texture.TextureInfo;

/**
 * A frame that draws a region of a texture.
 */
public class Sprite extends Frame {
    public Point2D origin;
    /** The touch bounds, in local coordinates. */
    public Rectangle bounds;
    public boolean enabled = true;
    /** The region drawn, in the texture's pixels. */
    public Rectangle textureRect;
    /** The texture set by setTexture(Texture, Rectangle), for the drawers that bind it themselves. */
    public Texture texture;
    public BlendFunc blendFunc = new BlendFunc();
    public boolean rotated;
    /** Whether the texture's own color tints the drawing (textureColor) rather than fallbackColor. */
    public boolean samplingEnabled;
    public int textureColor = 0xFFFFFFFF;
    public int fallbackColor = 0xFFFFFFFF;
    public int opacity = 0xFF;

    /** Shows the region rect (in pixels) of the texture, sized to the region. */
    public void setTexture(TextureInfo texture, Rectangle rect) {
        this.textureInfo = texture;
        this.textureRect = rect;
        setSize(rect.size.x, rect.size.y);
    }

    public void setTexture(Texture texture, Rectangle rect) {
        this.texture = texture;
        setTexture(texture.info, rect);
    }

    @Override
    protected void getTextureRegion(float[] out) {
        Rectangle rect = this.textureRect;
        float w = textureInfo.size.x;
        float h = textureInfo.size.y;
        if (rect == null || w == 0.0F || h == 0.0F) {
            super.getTextureRegion(out);
            return;
        }
        out[0] = rect.origin.x / w;
        out[1] = rect.origin.y / h;
        out[2] = (rect.origin.x + rect.size.x) / w;
        out[3] = (rect.origin.y + rect.size.y) / h;
    }
}
