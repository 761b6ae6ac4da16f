package app.graphics;

import javax.microedition.khronos.opengles.GL10;

import app.geometry.Rectangle;

/**
 * An entity whose children are drawn only inside clipRect, a rectangle in screen pixels
 * (origin bottom-left, as GL's scissor box). An empty rectangle clips nothing.
 */
public class ClippedContainer extends Entity {
    public Rectangle clipRect;

    @Override
    public void draw(GL10 gl) {
        Rectangle clip = this.clipRect;
        if (clip == null || clip.size.x <= 0.0F || clip.size.y <= 0.0F) {
            super.draw(gl);
            return;
        }
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor((int) clip.origin.x, (int) clip.origin.y, (int) clip.size.x, (int) clip.size.y);
        super.draw(gl);
        gl.glDisable(GL10.GL_SCISSOR_TEST);
    }
}
