package app.render.surface;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.gl.GLTask;
import app.sprite2.RedrawTask;

/**
 * The surface that page nodes redraw onto. Nodes queue their RedrawTasks in pendingTasks and ask
 * the render loop for a render; the surface then runs the queued tasks between two frames.
 */
public final class RenderSurface implements GLTask {
    /** While set, nodes queue no redraw and keep their dirty flag for a later frame. */
    public static volatile boolean paused;
    /** Shared by all nodes, so it is read and filled under its own monitor. */
    public static final ArrayList<RedrawTask> pendingTasks = new ArrayList<>();

    @Override
    public void run(GL10 gl) {
        ArrayList<RedrawTask> tasks;
        synchronized (pendingTasks) {
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (RedrawTask task : tasks) {
            task.run();
        }
    }
}
