/*
 * Wraps every non-null background given to this button in a ResourceAwareDrawable built with the
 * button's resources. This applies through both the API 16 setBackground and the older
 * setBackgroundDrawable. A null background is passed on unwrapped, so clearing the background
 * still works.
 */
package com.lansano.pearldroid.view.auto;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import drawables.ResourceAwareDrawable;

public final class AutoBackgroundButton extends Button {
	public AutoBackgroundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	@TargetApi(16)
	public void setBackground(Drawable drawable) {
		if (drawable != null) {
			super.setBackground(new ResourceAwareDrawable(drawable, this.getResources()));
		} else {
			super.setBackground(drawable);
		}

	}

	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		if (drawable != null) {
			super.setBackgroundDrawable(new ResourceAwareDrawable(drawable, this.getResources()));
		} else {
			super.setBackgroundDrawable(drawable);
		}

	}
}
