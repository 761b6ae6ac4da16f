package app.tree.view2;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Loads the app's drawables by resource id, in the theme of the context asking for them. */
public final class DrawableLoader {
	private static DrawableLoader instance;

	public static synchronized DrawableLoader getInstance() {
		if (instance == null) {
			instance = new DrawableLoader();
		}
		return instance;
	}

	public Drawable getDrawable(Context context, int resId) {
		return context.getDrawable(resId);
	}
}
