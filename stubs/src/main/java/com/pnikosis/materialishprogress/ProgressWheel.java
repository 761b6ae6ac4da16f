// Stand-in for the materialish-progress library's com.pnikosis.materialishprogress.ProgressWheel
// (obfuscated members: v spinning, r the time of the last frame): a spinning arc.
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
	/** Spinning, and the time of the last frame. */
	public boolean v;
	public long r;
	private float angle;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#5588FF"));
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		if (v) {
			long now = SystemClock.uptimeMillis();
			// 230 degrees a second.
			angle = (angle + (now - r) * 230f / 1000f) % 360;
			r = now;
			canvas.drawArc(bounds, angle - 90, 270, false, paint);
			invalidate();
		}
	}
}
