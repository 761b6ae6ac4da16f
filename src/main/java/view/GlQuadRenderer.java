/*
 * Draws a flat coloured quad with OpenGL ES 1.x. onDraw turns texturing off, supplies two-float
 * vertices and four-float colours, draws a four-vertex triangle strip and then turns texturing
 * back on. setScale and setContentSize keep the strip's far corners in step with the entity's
 * size.
 */
package view;

import geometry.Point2D;
import app.geometry.Point2;
import app.geometry.Size;
import geometry.UserTable;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GlQuadRenderer extends MotionSensorView {

    public UserTable listener;
    public FloatBuffer vertexBuffer;
    public FloatBuffer colorBuffer;
    public Point2D blend;
    public int alpha;

    @Override
    public final void onDraw(GL10 gl) {
        // Texture coordinates and texturing are switched off so that only the per-vertex colours
        // fill the quad; both are switched back on after the draw.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        boolean restoreBlend = true;
        // With source factor 1 (GL_ONE) and alpha 255 the current blend state is used as it is; in
        // every other case the blend function is changed for this draw and reset to GL_ONE,
        // GL_ONE_MINUS_SRC_ALPHA afterwards.
        if (blend.srcFactor == 1) {
            if (alpha != 255) {
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            } else
                restoreBlend = false;
        } else {
            gl.glBlendFunc(blend.srcFactor, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }

        // Four vertices drawn as a triangle strip form the two triangles of the quad.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        if (restoreBlend) {
            gl.glBlendFunc(1, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    @Override
    public final void setScale(Size size) {
        // The MotionSensorView constructor calls setScale before this class's fields are set, so
        // vertexBuffer is still null on that call and only the entity scale changes.
        if (vertexBuffer != null) {
            // With two floats per vertex, indices 2, 5, 6 and 7 hold vertex 1's x, vertex 2's y
            // and vertex 3's x and y. A size of 3 by 2 sets those to 3, 2 and (3, 2), and leaves
            // the coordinates on the origin side unchanged.
            vertexBuffer.put(2, size.x);
            vertexBuffer.put(5, size.y);
            vertexBuffer.put(6, size.x);
            vertexBuffer.put(7, size.y);
        }
        super.setScale(size);
    }

    /** The quad's size: its far corners move to (w, h) and the entity takes that size. */
    public final void setContentSize(Point2 size) {
        if (vertexBuffer != null) {
            vertexBuffer.put(2, size.x);
            vertexBuffer.put(5, size.y);
            vertexBuffer.put(6, size.x);
            vertexBuffer.put(7, size.y);
        }
        // Unlike setScale, this sets the entity's size rather than its scale.
        setSize(size.x, size.y);
    }
}
