// Stand-in for the SweetAlert library's cn.pedant.SweetAlert.SuccessTickView: a drawn tick.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SuccessTickView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SuccessTickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#A5DC86"));
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The tick is drawn whole at once; SweetAlert's view grows it in an animation.
		canvas.drawLine(w * 0.25f, h * 0.55f, w * 0.42f, h * 0.72f, paint);
		canvas.drawLine(w * 0.42f, h * 0.72f, w * 0.78f, h * 0.32f, paint);
	}
}
