package app.tree.view2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text part of a tinted text view: takes textAllCaps from the view's attributes and from the
 * text appearances set on it, and keeps its compound drawables in the view's drawable state.
 */
public final class TextHelper {
	private static final int[] ALL_CAPS_ATTRS = new int[]{android.R.attr.textAllCaps};
	private static final int[] APPEARANCE_ATTRS = new int[]{android.R.attr.textAppearance};

	public final TextView view;

	public TextHelper(TextView view) {
		this.view = view;
	}

	/** Reads the text appearance first, then the view's own textAllCaps, which wins. */
	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		Context context = view.getContext();
		TypedArray appearance = context.obtainStyledAttributes(attrs, APPEARANCE_ATTRS, defStyleAttr, 0);
		int appearanceId = appearance.getResourceId(0, 0);
		appearance.recycle();
		if (appearanceId != 0) {
			onSetTextAppearance(context, appearanceId);
		}
		TypedArray own = context.obtainStyledAttributes(attrs, ALL_CAPS_ATTRS, defStyleAttr, 0);
		if (own.hasValue(0)) {
			view.setAllCaps(own.getBoolean(0, false));
		}
		own.recycle();
	}

	/** An appearance that sets textAllCaps applies it; the platform applies the rest. */
	public void onSetTextAppearance(Context context, int resId) {
		TypedArray appearance = context.obtainStyledAttributes(resId, ALL_CAPS_ATTRS);
		if (appearance.hasValue(0)) {
			view.setAllCaps(appearance.getBoolean(0, false));
		}
		appearance.recycle();
	}

	/** Gives the compound drawables the view's current state, so their tints follow it. */
	public void applyTints() {
		int[] state = view.getDrawableState();
		for (Drawable drawable : view.getCompoundDrawablesRelative()) {
			if (drawable != null && drawable.isStateful()) {
				drawable.setState(state);
			}
		}
	}
}
