package app.chip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The drawable of a chip: a pill of its bounds, filled with the background colour, with the chip's
 * text when the drawable draws it and whether its close icon shows.
 */
public class ChipDrawable extends Drawable {
    public boolean closeIconVisible;
    public boolean shouldDrawText;
    public CharSequence text;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pill = new RectF();

    /** The text or its font changed: the bounds the chip asks for change with it. */
    public void onSizeChange() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        pill.set(bounds);
        float radius = bounds.height() / 2.0f;
        canvas.drawRoundRect(pill, radius, radius, backgroundPaint);
        if (shouldDrawText && text != null) {
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2.0f;
            canvas.drawText(text, 0, text.length(), bounds.left + radius, baseline, textPaint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        Rect bounds = getBounds();
        outline.setRoundRect(bounds, bounds.height() / 2.0f);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
