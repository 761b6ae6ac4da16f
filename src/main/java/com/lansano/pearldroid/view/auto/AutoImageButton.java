/*
 * Wraps each drawable set through setImageDrawable in a ResourceAwareDrawable, built with the
 * button's resources, before ImageButton receives it.
 */
package com.lansano.pearldroid.view.auto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import drawables.ResourceAwareDrawable;

public final class AutoImageButton extends ImageButton {
	public AutoImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(new ResourceAwareDrawable(drawable, this.getResources()));
	}
}
