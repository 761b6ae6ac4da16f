package app.render.surface;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import app.gl.GLTask;
import app.render.RenderLoop;
import app.sprite2.RedrawTask;
import frame.FrameCallback;

/**
 * The surface that page nodes redraw onto. Nodes queue their RedrawTasks in pendingTasks and ask
 * the render loop for a render; the surface then runs the queued tasks between two frames. The
 * graph registers it with the frame ticker, so tasks queued while no render was asked for (a node
 * not yet attached has no surface) go on the next frame. The settings are static: a new graph
 * resets them for all.
 */
public final class RenderSurface implements GLTask, FrameCallback {
    /** While set, nodes queue no redraw and keep their dirty flag for a later frame. */
    public static volatile boolean paused;
    /** While set, queued tasks wait: nothing is sent to the GL thread. */
    public static volatile boolean stopped;
    /** Set while the camera moves to a node (TaggedDispatcher.animateToView until its end). */
    public static volatile boolean enabled;
    /** Set by the graph for heap tiers 0 and 1. */
    public static boolean lowEndDevice;
    public static int mode;
    /** The graph's callback, stored for the surface. */
    public static Object callback;
    /** Shared by all nodes, so it is read and filled under its own monitor; a new graph starts a
     * new one. */
    public static volatile ArrayList<RedrawTask> pendingTasks = new ArrayList<>();
    /** Set from a frame's request until the GL thread has run it, so frames don't post it twice. */
    private volatile boolean requested;

    /** Each frame, tasks still queued are sent to the GL thread unless the surface is paused. */
    @Override
    public void onFrame(float dt) {
        boolean queued;
        synchronized (pendingTasks) {
            queued = !pendingTasks.isEmpty();
        }
        if (queued && !paused && !stopped && !requested) {
            requested = true;
            RenderLoop.getInstance().requestRender(this);
        }
    }

    @Override
    public void run(GL10 gl) {
        requested = false;
        ArrayList<RedrawTask> tasks;
        ArrayList<RedrawTask> queue = pendingTasks;
        synchronized (queue) {
            tasks = new ArrayList<>(queue);
            queue.clear();
        }
        for (RedrawTask task : tasks) {
            task.run();
        }
    }
}
