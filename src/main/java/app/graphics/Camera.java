package app.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import app.core.SessionManager;
import app.geometry.Point2;
import app.geometry.Size;

/**
 * The camera of the GL scene: it knows the viewport's size in pixels and maps between screen
 * coordinates (origin top-left, y down, as touch events give them) and scene coordinates
 * (origin bottom-left, y up, as the GL scene draws them). Work that touches the scene is posted
 * to it and runs in order on the scene's thread.
 */
public final class Camera {
    public static final Camera instance = new Camera();
    public static final Camera main = instance;
    public static final Camera current = instance;
    public static final Camera scheduler = instance;
    /** The application context, taken from the session when the camera is first used. */
    public static Context context = SessionManager.instance != null ? SessionManager.instance.application : null;

    /** The viewport's size in pixels; GestureSurfaceView updates it in place. */
    public final Size viewportSize;
    /** When frozen, the scene is not refreshed. */
    public volatile boolean frozen;
    public volatile boolean enabled = true;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Camera() {
        Point2 screen = getDefaultScreen();
        viewportSize = new Size(screen.x, screen.y);
    }

    private static Point2 getDefaultScreen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point2(metrics.widthPixels, metrics.heightPixels);
    }

    /** Runs the task on the scene's thread, after the tasks posted before it. */
    public void post(Runnable task) {
        handler.post(task);
    }

    public Point2 getScreenSize() {
        return new Point2(viewportSize.x, viewportSize.y);
    }

    /** The size used when no display size is known yet: the device's screen. */
    public Size getDefaultSize() {
        Point2 screen = getDefaultScreen();
        return new Size(screen.x, screen.y);
    }

    /** The scene is drawn one scene unit per pixel. */
    public Size getScale() {
        return new Size(1.0F, 1.0F);
    }

    /** Screen (y down) to scene (y up) coordinates, into out. */
    public void screenToScene(float x, float y, Point2 out) {
        out.x = x;
        out.y = viewportSize.y - y;
    }


    /** Scene (y up) to screen (y down) coordinates, as a new point. */
    public Point2 sceneToScreen(Point2 scene) {
        return new Point2(scene.x, viewportSize.y - scene.y);
    }



}
