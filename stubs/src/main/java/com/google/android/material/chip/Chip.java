// Stand-in for Material's com.google.android.material.chip.Chip, on the framework's CheckBox
// (obfuscated members: f its chip drawable, i the close icon click listener, c() whether the close
// icon shows, a(chip) the close icon's bounds, v a shared rect).
package com.google.android.material.chip;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.chip.ChipDrawable;

public class Chip extends CheckBox {
	public static final Rect v = new Rect();
	public ChipDrawable f;
	public View.OnClickListener i;
	private CharSequence closeIconContentDescription;
	private CompoundButton.OnCheckedChangeListener internalListener;
	private CompoundButton.OnCheckedChangeListener listener;

	public Chip(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnCheckedChangeListener((button, checked) -> {
			if (internalListener != null) {
				internalListener.onCheckedChanged(button, checked);
			}
			if (listener != null) {
				listener.onCheckedChanged(button, checked);
			}
		});
	}

	/** The close icon's bounds: a square at the end of the chip. */
	public static Rect a(Chip chip) {
		int size = chip.getHeight();
		v.set(chip.getWidth() - size, 0, chip.getWidth(), size);
		return v;
	}

	/** Whether the close icon is shown. */
	public boolean c() {
		return f != null && f.closeIconVisible;
	}

	public CharSequence getCloseIconContentDescription() {
		return closeIconContentDescription;
	}

	@Override
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/** The chip group's own listener, kept apart from the one the app sets. */
	public void setOnCheckedChangeListenerInternal(CompoundButton.OnCheckedChangeListener listener) {
		internalListener = listener;
	}
}
