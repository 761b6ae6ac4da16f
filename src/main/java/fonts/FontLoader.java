package fonts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;

import app.ui.ViewUtils;

/**
 * Loads a font resource into a Typeface, and tells the callback the font or the failure.
 */
public final class FontLoader {
    // Font requests are serialized on this lock.
    public static final Object lock = new Object();

    private FontLoader() {
    }

    /**
     * The resource's value is read into value. A font that can't be loaded gives null and, with a
     * callback, a failure of reason -3; without a callback and outside layout inflation it
     * throws.
     */
    public static Typeface loadFont(Context context, int resourceId, TypedValue value, int style, ViewUtils callback, boolean fromLayoutInflater) {
        Resources resources = context.getResources();
        resources.getValue(resourceId, value, true);
        Typeface typeface;
        synchronized (lock) {
            try {
                typeface = resources.getFont(resourceId);
            } catch (Resources.NotFoundException e) {
                typeface = null;
            }
        }
        if (typeface != null && style != 0) {
            typeface = Typeface.create(typeface, style);
        }
        if (callback != null) {
            if (typeface != null) {
                callback.onFontChanged(typeface);
            } else {
                callback.onPositionChanged(-3);
            }
        } else if (typeface == null && !fromLayoutInflater) {
            throw new Resources.NotFoundException("Font resource ID #0x" + Integer.toHexString(resourceId) + " could not be retrieved.");
        }
        return typeface;
    }
}
