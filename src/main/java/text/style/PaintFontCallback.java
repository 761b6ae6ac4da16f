/*
 * Wraps another font callback for one TextPaint. When a font arrives, it first applies the font to
 * the paint through the TextAppearance and then forwards it. Failure reasons pass straight
 * through. TextAppearance.updateDrawState creates one per call.
 */
package text.style;

import android.graphics.Typeface;
import android.text.TextPaint;

import app.util.AppUtils;

/**
 * Callback that applies a loaded font to a TextPaint before forwarding it.
 */
public final class PaintFontCallback extends AppUtils {

    public final TextAppearance textAppearance;
    public final TextPaint paint;
    public final AppUtils delegate;

    public PaintFontCallback(TextAppearance textAppearance, TextPaint paint, AppUtils delegate) {
        this.textAppearance = textAppearance;
        this.paint = paint;
		this.delegate = delegate;
    }

    @Override
    public final void onViewDragStateChanged(int reason) {
		// A failure leaves the paint alone, so it keeps the typeface that updateDrawState already
		// set.
		this.delegate.onViewDragStateChanged(reason);
	}

    @Override
    public final void onFontLoaded(Typeface typeface, boolean isForceFallback) {
		this.textAppearance.applyToPaint(this.paint, typeface);
        // The paint is updated before the delegate learns of the font.
        this.delegate.onFontLoaded(typeface, isForceFallback);
	}
}
