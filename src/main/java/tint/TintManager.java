package tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Applies tints to drawables; one instance is shared. */
public final class TintManager {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
    public static TintManager instance;
    /** Where built-in tints of resources are looked up. */
    public final TintManager resourceManager = this;

    public static void createInstance() {
        instance = new TintManager();
    }

    /** The built-in tint of a drawable resource: the app's and the platform's drawables have none. */
    public ColorStateList getTintList(Context context, int resId) {
        return null;
    }

    /** Tints drawable for the given state, or removes its tint when info sets none. */
    public static void tintDrawable(Drawable drawable, TintInfo info, int[] state) {
        if (info.hasTintList || info.hasTintMode) {
            ColorStateList list = info.hasTintList ? info.tintList : null;
            PorterDuff.Mode mode = info.hasTintMode ? info.tintMode : DEFAULT_MODE;
            if (list == null || mode == null) {
                drawable.clearColorFilter();
            } else {
                drawable.setColorFilter(new PorterDuffColorFilter(list.getColorForState(state, 0), mode));
            }
        } else {
            drawable.clearColorFilter();
        }
        drawable.invalidateSelf();
    }
}
