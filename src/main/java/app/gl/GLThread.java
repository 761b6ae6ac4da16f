package app.gl;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The queue of work for the GL thread. The render loop runs the queued tasks, in order, before
 * each frame. Until the GL surface is ready there is no frame to wait for, so a task posted then
 * runs at once on the caller's thread (without a GL context).
 */
public final class GLThread {
    public static final GLThread instance = new GLThread();

    private final ArrayList<GLTask> tasks = new ArrayList<>();
    /** Set by the render loop once its surface exists. */
    public volatile boolean ready;

    /** Queues the task; the flag is the callers' call form and changes nothing here. */
    public void post(GLTask task, boolean flag) {
        if (!ready) {
            task.run(null);
            return;
        }
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Runs the queued tasks. Called on the GL thread. */
    public void runPending(GL10 gl) {
        ArrayList<GLTask> pending;
        synchronized (tasks) {
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (GLTask task : pending) {
            task.run(gl);
        }
    }
}
