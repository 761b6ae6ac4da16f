package app.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.GLTask;
import app.gl.GLThread;
import app.graphics.TextureManager;

/**
 * The GL renderer of the scene: once its surface exists it is ready, and before each frame it
 * runs the queued GL tasks and uploads the textures made since the last frame.
 */
public final class RenderLoop implements GLSurfaceView.Renderer {
    public static final RenderLoop instance = new RenderLoop();

    public volatile boolean ready;

    public static RenderLoop getInstance() {
        return instance;
    }

    public void post(GLTask task, boolean flag) {
        GLThread.instance.post(task, flag);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ready = true;
        GLThread.instance.ready = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLThread.instance.runPending(gl);
        TextureManager.getInstance().uploadPending(gl);
    }
}
