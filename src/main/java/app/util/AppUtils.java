package app.util;

import android.graphics.Typeface;

/**
 * Base of the font callbacks (a font was loaded, or loading failed with a reason) and of the
 * accessibility action argument types. The static helpers are in {@link app.util2.AppUtils}.
 */
public abstract class AppUtils {

    /** The font is ready; isForceFallback is set when the fallback typeface is delivered. */
    public abstract void onFontLoaded(Typeface typeface, boolean isForceFallback);

    /** Loading the font failed with the given reason. */
    public abstract void onViewDragStateChanged(int reason);
}
