// Stand-in for Material's com.google.android.material.textfield.TextInputLayout, on the
// framework's LinearLayout: it holds its EditText (getEditText) and an end icon (g0, tinted with
// i0 by k(icon, tint)).
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
	/** The end icon and its tint. */
	public ImageButton g0;
	public ColorStateList i0;
	private EditText editText;

	public TextInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child instanceof EditText && editText == null) {
			editText = (EditText) child;
		}
		super.addView(child, index, params);
	}

	public EditText getEditText() {
		return editText;
	}

	/** Marks the end icon activated or not. */
	public void setEndIconActivated(boolean activated) {
		if (g0 != null) {
			g0.setActivated(activated);
		}
	}

	/** Applies the tint to the icon's drawable state again. */
	public void k(ImageButton icon, ColorStateList tint) {
		if (icon != null) {
			icon.setImageTintList(tint);
			icon.refreshDrawableState();
		}
	}
}
