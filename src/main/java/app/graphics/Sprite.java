package app.graphics;

import app.geometry.Point2D;
import app.geometry.RectF2;
import texture.TextureInfo;

/**
 * A frame that draws a region of a texture.
 */
public class Sprite extends Frame {
    public Point2D origin;
    /** The touch bounds, in local coordinates. */
    public RectF2 bounds;
    public boolean enabled = true;
    /** The region drawn, in the texture's pixels. */
    public RectF2 textureRect;

    /** Shows the region rect (in pixels) of the texture, sized to the region. */
    public void setTexture(TextureInfo texture, RectF2 rect) {
        this.textureInfo = texture;
        this.textureRect = rect;
        setSize(rect.size.x, rect.size.y);
    }

    @Override
    protected void getTextureRegion(float[] out) {
        RectF2 rect = this.textureRect;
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
