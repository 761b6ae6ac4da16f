// Stand-in for the NumberProgressBar library's com.daimajia.numberprogressbar.NumberProgressBar: a
// bar with its percentage written at its end.
package com.daimajia.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NumberProgressBar extends View {
	private int progress;
	private int max = 100;
	private final Paint reached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		// The attribute set only reaches View; the library also reads its colours, sizes and
		// progress from it.
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		reached.setColor(Color.rgb(66, 145, 241));
		reached.setStrokeWidth(2 * density);
		unreached.setColor(Color.rgb(204, 204, 204));
		unreached.setStrokeWidth(1 * density);
		text.setColor(Color.rgb(66, 145, 241));
		// Density alone, so the font scale that the library's sp size follows is ignored.
		text.setTextSize(10 * density);
	}

	public void setProgress(int progress) {
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (text.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String label = (progress * 100 / max) + "%";
		float labelWidth = text.measureText(label);
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth;
		float y = getHeight() / 2f;
		float reachedEnd = getPaddingLeft() + width * progress / max;
		canvas.drawLine(getPaddingLeft(), y, reachedEnd, y, reached);
		canvas.drawText(label, reachedEnd, y - (text.descent() + text.ascent()) / 2, text);
		if (reachedEnd + labelWidth < getWidth() - getPaddingRight()) {
			canvas.drawLine(reachedEnd + labelWidth, y, getWidth() - getPaddingRight(), y, unreached);
		}
	}
}
