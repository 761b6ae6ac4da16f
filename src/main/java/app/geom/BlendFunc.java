package app.geom;

import javax.microedition.khronos.opengles.GL10;

/** The GL blend factors a sprite is drawn with: premultiplied alpha by default. */
public final class BlendFunc {
    public int src = GL10.GL_ONE;
    public int dst = GL10.GL_ONE_MINUS_SRC_ALPHA;
}
