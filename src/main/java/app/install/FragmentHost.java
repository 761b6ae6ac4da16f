package app.install;

import android.os.Handler;
import android.os.Looper;

/**
 * Handlers for the profile installation's delayed start.
 */
public final class FragmentHost {

    /** A handler on looper whose messages do not wait for the display's frames (API 28). */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
