package app.refresh;

import android.os.Handler;
import android.os.Looper;

import app.edito.HeaderView;

/**
 * Throttles the redraws of a header: at most one redraw per delay ms; events that come in between
 * are counted and wait for the posted redraw.
 */
public final class LazyAdjuster {
    public final HeaderView header;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final long delay = 500L;
    public long lastDrawTime;
    public boolean redrawPending;
    public int pendingEvents;

    public LazyAdjuster(HeaderView header) {
        this.header = header;
    }
}
