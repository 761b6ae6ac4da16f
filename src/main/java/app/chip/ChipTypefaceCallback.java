/*
 * Shared callback whose kind picks the target: kind 0 holds a Chip, any other kind a
 * TextDrawableHelper. For a Chip, a loaded font makes it set its text again and request layout and
 * redraw. For a helper, the text width is marked dirty and the helper's delegate, which must be a
 * ChipDrawable or the cast throws, is resized and invalidated.
 */
package app.chip;

import app.text.TextDrawableDelegate;

import android.graphics.Typeface;

import app.text.TextDrawableHelper;
import app.util.AppUtils;

import com.google.android.material.chip.Chip;

public final class ChipTypefaceCallback extends AppUtils {
    public final int kind;

    public final Object target;

    public ChipTypefaceCallback(Object object, int kind) {
        super();
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        // Kind 0 ignores this event; other kinds run the same remeasure steps as a font load that
        // is not a forced fallback.
        switch (this.kind) {
            case 0:
                break;

            default:
                TextDrawableHelper helper = (TextDrawableHelper) this.target;
                helper.textWidthDirty = true;
                TextDrawableDelegate delegate = (TextDrawableDelegate) helper.delegate.get();
                // A null delegate leaves only the dirty flag set.
                if (delegate != null) {
                    ChipDrawable chipDrawable = (ChipDrawable) delegate;
                    chipDrawable.onSizeChange();
                    chipDrawable.invalidateSelf();
                    break;
                }
                break;
        }
    }

    @Override
    public final void onFontLoaded(Typeface typeface, boolean isForceFallback) {
        boolean drawText = false;
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.target;
                ChipDrawable chipDrawable = chip.f;
                if (chipDrawable.shouldDrawText) {
                    drawText = true;
                }
                // The text set is the drawable's text when shouldDrawText is true, otherwise the
                // chip's own current text.
                chip.setText(drawText ? chipDrawable.text : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                break;

            default:
                // Fonts resolved synchronously need no re-measure.
                if (!isForceFallback) {
                    TextDrawableHelper helper = (TextDrawableHelper) this.target;
                    helper.textWidthDirty = true;
                    TextDrawableDelegate delegate = (TextDrawableDelegate) helper.delegate.get();
                    if (delegate != null) {
                        ChipDrawable chipDrawable2 = (ChipDrawable) delegate;
                        chipDrawable2.onSizeChange();
                        chipDrawable2.invalidateSelf();
                        break;
                    }
                }
                break;
        }
    }

    private void resetIndex(int index) {
    }
}
