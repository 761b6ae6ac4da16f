// Stand-in for the materialish-progress library's com.pnikosis.materialishprogress.ProgressWheel
// (obfuscated members: v spinning, r the time of the last frame): a spinning arc over a rim, or an
// arc for a fixed progress while it does not spin.
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
	/** Spinning, and the time of the last frame. */
	public boolean v;
	public long r;
	private int circleRadius;
	private int barWidth;
	private int rimWidth;
	private int barColor = 0xAA000000;
	private int rimColor = 0x00FFFFFF;
	/** Degrees a second, as turns a second times 360. */
	private float spinSpeed = 230f / 360f;
	private float progress;
	private float angle;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		circleRadius = (int) (28 * density);
		barWidth = (int) (4 * density);
		rimWidth = (int) (4 * density);
		barPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStyle(Paint.Style.STROKE);
	}

	public int getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
		invalidate();
	}

	public int getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
		invalidate();
	}

	public int getBarColor() {
		return barColor;
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public int getRimWidth() {
		return rimWidth;
	}

	public void setRimWidth(int rimWidth) {
		this.rimWidth = rimWidth;
		invalidate();
	}

	public int getRimColor() {
		return rimColor;
	}

	public void setRimColor(int rimColor) {
		this.rimColor = rimColor;
		invalidate();
	}

	public float getSpinSpeed() {
		return spinSpeed;
	}

	public void setSpinSpeed(float spinSpeed) {
		this.spinSpeed = spinSpeed;
	}

	public float getProgress() {
		return v ? -1 : progress / 360f;
	}

	/** A fixed progress from 0 to 1 stops the spinning. */
	public void setProgress(float progress) {
		v = false;
		// This stub sets the progress at once, and a value above 1 becomes a full circle; the
		// library's setProgress animates toward the target and wraps values above 1 by subtracting
		// 1.
		this.progress = Math.min(1, Math.max(0, progress)) * 360f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(circleRadius, Math.min(cx, cy) - barWidth);
		bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		rimPaint.setColor(rimColor);
		rimPaint.setStrokeWidth(rimWidth);
		barPaint.setColor(barColor);
		barPaint.setStrokeWidth(barWidth);
		canvas.drawArc(bounds, 360, 360, false, rimPaint);
		if (v) {
			long now = SystemClock.uptimeMillis();
			angle = (angle + (now - r) * spinSpeed * 360f / 1000f) % 360;
			r = now;
			// The spinning arc here always spans 270 degrees; the library's spinning bar grows and
			// shrinks as it turns.
			canvas.drawArc(bounds, angle - 90, 270, false, barPaint);
			invalidate();
		} else {
			canvas.drawArc(bounds, -90, progress, false, barPaint);
		}
	}
}
