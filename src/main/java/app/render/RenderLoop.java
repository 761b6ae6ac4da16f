package app.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.GLTask;
import app.gl.GLThread;
import app.graphics.Entity;
import app.graphics.TextureManager;
import app.render.surface.RenderSurface;
import app.touch.TouchManager;

/**
 * The GL renderer of the scene: once its surface exists it is ready, and each frame it runs the
 * queued GL tasks, uploads the textures made since the last frame and draws the scene root, one
 * scene unit per pixel with the origin at the bottom left.
 */
public final class RenderLoop implements GLSurfaceView.Renderer {
    public static final RenderLoop instance = new RenderLoop();

    public volatile boolean ready;
    /** The entity drawn each frame with its children; nothing is drawn while it is null. */
    public volatile Entity root;

    public static RenderLoop getInstance() {
        return instance;
    }

    public void post(GLTask task, boolean flag) {
        GLThread.instance.post(task, flag);
    }

    /**
     * The surface runs its queued redraws before the next frame. A node not yet attached has no
     * surface: its task waits in the queue for the next request.
     */
    public void requestRender(RenderSurface surface) {
        if (surface != null) {
            post(surface, false);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        ready = true;
        GLThread.instance.ready = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0F, width, 0.0F, height, -1.0F, 1.0F);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLThread.instance.runPending(gl);
        TouchManager.instance.step();
        TextureManager.getInstance().uploadPending(gl);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        Entity scene = root;
        if (scene != null) {
            gl.glLoadIdentity();
            scene.draw(gl);
        }
    }
}
