package text.style;

import android.graphics.Typeface;

import app.ui.ViewUtils;
import app.util.AppUtils;

/**
 * Callback passed to FontLoader that stores the loaded font in a TextAppearance and forwards the
 * result.
 */
public final class TextAppearanceFontRequestCallback extends ViewUtils {

    public final TextAppearance textAppearance;
    public final AppUtils callback;

    public TextAppearanceFontRequestCallback(TextAppearance textAppearance, AppUtils callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public final void onPositionChanged(int reason) {
		// Once fontFailed is set, later fetchFont calls deliver the stored typeface and do not
		// load again.
		this.textAppearance.fontFailed = true;
		this.callback.onViewDragStateChanged(reason);
	}

    @Override
    public final void onFontChanged(Typeface typeface) {
        // The appearance's textStyle is applied to the loaded font. fontFailed is set on success
        // as well, which stops a second load. false tells the callback this is a real load.
        this.textAppearance.typeface = Typeface.create(typeface, this.textAppearance.textStyle);
        this.textAppearance.fontFailed = true;
		Typeface typeface1 = this.textAppearance.typeface;
        this.callback.onFontLoaded(typeface1, false);
    }

    /** A font request keeps no state to reset. */
    @Override
    public final void onReset() {
    }
}
