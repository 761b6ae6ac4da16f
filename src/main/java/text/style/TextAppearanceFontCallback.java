/*
 * Applies a delivered typeface to the FontHolder held in a Dispatcher's value, unless this
 * callback has been cancelled. On either outcome it marks the holder's pending callback as
 * cancelled. It then replaces the holder's typeface and calls applyTypeface only when the new
 * typeface differs.
 */
package text.style;

import app.promo.Dispatcher;
import widget.FontHolder;

import android.graphics.Typeface;

import app.util.AppUtils;

/**
 * Font callback that applies the delivered typeface to a {@link FontHolder} unless it has been
 * cancelled.
 */
public final class TextAppearanceFontCallback extends AppUtils {

    public boolean cancelled;
    public final Typeface typeface;
    public final Dispatcher textView;

    public TextAppearanceFontCallback(Dispatcher textView, Typeface typeface) {
        this.typeface = typeface;
        this.textView = textView;
    }

    @Override
    public final void onViewDragStateChanged(int reason) {
		// On failure, the typeface given at construction is applied instead.
		if (!cancelled) {
			FontHolder fontHolder = (FontHolder)this.textView.value;
			// Cancels whichever callback the holder has pending, which may be this one. The flag
			// only blocks later calls, not this one.
			TextAppearanceFontCallback oldCb = fontHolder.pendingCallback;
			if (oldCb != null)
				oldCb.cancelled = true;
			// The reference comparison skips applyTypeface when the holder already has this
			// typeface.
			if (fontHolder.typeface != this.typeface) {
				fontHolder.typeface = this.typeface;
				fontHolder.applyTypeface();
			}
		}
	}

    @Override
    public final void onFontLoaded(Typeface typeface1, boolean isForceFallback) {
        if (!cancelled) {
			FontHolder fontHolder = (FontHolder)this.textView.value;
			TextAppearanceFontCallback oldCb = fontHolder.pendingCallback;
			if (oldCb != null)
				oldCb.cancelled = true;
			if (fontHolder.typeface != typeface1) {
				fontHolder.typeface = typeface1;
				fontHolder.applyTypeface();
			}
        }
    }
}
