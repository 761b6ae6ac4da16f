package geometry;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL blend function: the source and destination factors. The default is the one for
 * premultiplied alpha, (ONE, ONE_MINUS_SRC_ALPHA).
 */
public class Point2D {
    public int srcFactor = GL10.GL_ONE;
    public int dstFactor = GL10.GL_ONE_MINUS_SRC_ALPHA;
}
