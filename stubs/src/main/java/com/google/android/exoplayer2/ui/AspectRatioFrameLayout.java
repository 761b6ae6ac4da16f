// Stand-in for ExoPlayer's com.google.android.exoplayer2.ui.AspectRatioFrameLayout: a frame that
// shrinks one side to keep its content's aspect ratio.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {
	private float aspectRatio;

	public AspectRatioFrameLayout(Context context) {
		this(context, null);
	}

	public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(float ratio) {
		if (aspectRatio != ratio) {
			aspectRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (aspectRatio <= 0 || width == 0 || height == 0) {
			return;
		}
		float viewRatio = (float) width / height;
		if (Math.abs(aspectRatio / viewRatio - 1) <= 0.01f) {
			return;
		}
		// Only ExoPlayer's default fit mode is applied: the stub has no resize-mode setting, so it
		// always shrinks one side.
		if (aspectRatio > viewRatio) {
			height = (int) (width / aspectRatio);
		} else {
			width = (int) (height * aspectRatio);
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
