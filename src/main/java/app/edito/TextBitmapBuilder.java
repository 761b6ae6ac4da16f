/*
 * Renders an Android TextView into a bitmap of fixed width. A subclass sets the text and
 * contentHeight and styles the view through applyLayout. toBitmap then wraps the view in a
 * LinearLayout, measures and lays it out at exactly width by contentHeight, and draws it onto a
 * new ARGB bitmap of that size.
 */
package app.edito;

import static app.database.PearlUtils.toLogString;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class TextBitmapBuilder {
	public int contentHeight;
	public final int width;
	public final TextView textView;

	public TextBitmapBuilder(Context context, int width) {
		this.textView = new TextView(context);
		this.textView.setVisibility(View.VISIBLE);
		this.textView.setWidth(width);
		this.textView.setTextColor(Color.BLACK);
		this.textView.setDrawingCacheEnabled(true);
		this.width = width;
	}

	/**
	 * Styles the text view for this kind of text once its text and contentHeight are set; it may
	 * change contentHeight.
	 */
	public abstract void applyLayout(Context context);

	public final Bitmap toBitmap(Context context) {
		toLogString("constructBitmap");
		// contentHeight must be positive here, since Bitmap.createBitmap throws for a zero height.
		Bitmap bitmap = Bitmap.createBitmap(width, contentHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		LinearLayout linear = new LinearLayout(context);
		linear.addView(textView);
		linear.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.EXACTLY));
		linear.layout(0, 0, width, contentHeight);
		linear.draw(canvas);
		return bitmap;
	}
}
