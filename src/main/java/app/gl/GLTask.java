package app.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Work that runs on the GL thread, between frames.
 */
public interface GLTask {
    void run(GL10 gl);
}
