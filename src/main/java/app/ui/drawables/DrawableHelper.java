/*
 * Static entry point that loads a drawable by resource id for the given context through the
 * DrawableLoader singleton.
 */
package app.ui.drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.tree.view2.DrawableLoader;

import java.util.WeakHashMap;

public abstract class DrawableHelper {

    public static final Object EMPTY;

    static {
        EMPTY = null;
        new ThreadLocal();
        new WeakHashMap(0);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return DrawableLoader.getInstance().getDrawable(context, resId);
    }

}
