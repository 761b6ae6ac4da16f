package platform;

import android.content.res.Resources;

/** The screen's density: pixels per density-independent pixel. */
public final class ScreenInfo {
    public static float density = Resources.getSystem().getDisplayMetrics().density;
}
