/*
 * Reads a text style resource into fields once, then applies it to TextPaint objects.
 * ensureTypeface settles on a typeface, from the family name or else from the family type.
 * fetchFont then tries to load the font resource through FontLoader and reports the result to an
 * AppUtils callback, and once fontFailed is set it stops trying. updateDrawState ties these
 * together: it applies the typeface now, starts the font fetch, then sets the text and shadow
 * colours.
 */
package text.style;

import fonts.FontLoader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import styleable.StyleableAttrs;
import app.database.PearlUtils;
import app.ui.ViewUtils;
import app.util.AppUtils;

public final class TextAppearance {
    // may be null in which case the defined default typeface has to be used.
    public Typeface typeface;

    /**
     * Once true, fetchFont only delivers the current typeface. It is set when there is no
     * resource, on any load error, and also by the request callback after a successful load.
     */
    public boolean fontFailed = false;

    public final int fontFamilyType;
    public final int fontFamilyResId;
    public final int textStyle;
    public final String fontFamilyName;
    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public float textSize;

    public TextAppearance(Context context, int styleId) {
        TypedArray appearance =
                context.obtainStyledAttributes(
                        styleId, StyleableAttrs.textAppearance);
        // Indices refer to the StyleableAttrs.textAppearance array. A missing size gives 0.
        textSize = appearance.getDimension(0, 0);
        textColor = PearlUtils.resolveColorStateList(context, appearance, 3);
        PearlUtils.resolveColorStateList(context, appearance, 4);
		PearlUtils.resolveColorStateList(context, appearance, 5);
        textStyle = appearance.getInt(2, Typeface.NORMAL);
        // The default family type 1 selects sans serif in ensureTypeface.
        fontFamilyType = appearance.getInt(1, 1);

        boolean hasFamilyResId = appearance.hasValue(12);
        // Uses the attribute at index 12 when it is present, otherwise index 10. The same index
        // supplies both the resource id and the name.
        int fontFamilyResIndex = hasFamilyResId ? 12 : 10;

		fontFamilyResId = appearance.getResourceId(fontFamilyResIndex, 0);
        fontFamilyName = appearance.getString(fontFamilyResIndex);

        appearance.getBoolean(14, false);
        shadowColor = PearlUtils.resolveColorStateList(context, appearance, 6);
        shadowDx = appearance.getFloat(7, 0);
        shadowDy = appearance.getFloat(8, 0);
        shadowRadius = appearance.getFloat(9, 0);
        // Every field taken from this TypedArray is read above, so recycling it here is safe.
        appearance.recycle();

        // Letter spacing is read from its own styleable.
        TypedArray letterSpacingArray = context.obtainStyledAttributes(
                styleId, StyleableAttrs.letterSpacing);

		// hasValue tells an explicit spacing of 0 apart from no attribute, so applyToPaint changes
		// spacing only when the style sets it.
		hasLetterSpacing = letterSpacingArray.hasValue(0);
        letterSpacing = letterSpacingArray.getFloat(0, 0);
        letterSpacingArray.recycle();
    }

    public final void ensureTypeface() {
        // A named family is tried first. If the typeface is still null, a generic family is chosen
        // by fontFamilyType (1 sans serif, 2 serif, 3 monospace, anything else default) and given
        // textStyle.
        if (typeface == null && fontFamilyName != null) {
            typeface = Typeface.create(fontFamilyName, textStyle);
        }
        if (typeface == null) {
            switch (fontFamilyType) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    public final void fetchFont(Context context, AppUtils callback) {
        ensureTypeface();
        // No resource id means nothing to fetch. This is treated as a failure, so the callback
        // gets the current typeface with isForceFallback true.
        if (fontFamilyResId == 0) {
            // No font resource to load.
            fontFailed = true;
        }
        if (fontFailed) {
            // Nothing left to load: deliver the current typeface.
            callback.onFontLoaded(typeface, true);
            return;
        }
        try {
            ViewUtils requestCallback = new TextAppearanceFontRequestCallback(this, callback);
            Object lock = FontLoader.lock;
            // For a restricted context, the request callback's failure path runs with reason -4,
            // which sets fontFailed.
            if (context.isRestricted()) {
                requestCallback.onPositionChanged(-4);
                return;
            }
            // On success the request callback stores the font on this appearance and forwards it
            // to callback.
            FontLoader.loadFont(context, fontFamilyResId, new TypedValue(), /* style= */ 0, requestCallback, false);
        } catch (Resources.NotFoundException e) {
            fontFailed = true;
            callback.onViewDragStateChanged(1);
        } catch (Exception e) {
            fontFailed = true;
            callback.onViewDragStateChanged(-3);
        }
    }

    public final void updateDrawState(Context context, TextPaint tp, AppUtils callback) {
        ensureTypeface();
        applyToPaint(tp, typeface);
        // The paint gets the current typeface at once, and the wrapper applies a loaded font to
        // the same paint when one arrives.
        fetchFont(context, new PaintFontCallback(this, tp, callback));
		int color = 0x0;
        // Uses the colour for the paint's drawable state, falling back to the list's default
        // colour. With no colour list the text is black.
        if (textColor != null) {
            color = textColor.getColorForState(tp.drawableState, textColor.getDefaultColor());
        }else{
			color = Color.BLACK;
		}
        tp.setColor(color);

		color = 0x0;
        // With no shadow colour list the colour stays 0, which is fully transparent.
        if (shadowColor != null) {
            color = shadowColor.getColorForState(tp.drawableState, shadowColor.getDefaultColor());
        }
        tp.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
    }

    public final void applyToPaint(TextPaint tp, Typeface typeface) {
        tp.setTypeface(typeface);

        // Fake the style bits that the typeface itself does not provide.
        int styleDifference = textStyle & ~typeface.getStyle();
        // Example: textStyle BOLD_ITALIC (3) on a bold-only typeface (style 1) gives 3 & ~1 = 2,
        // so only italic is faked, with a skew of -0.25.
        tp.setFakeBoldText((styleDifference & Typeface.BOLD) != 0);
        tp.setTextSkewX((styleDifference & Typeface.ITALIC) != 0 ? -0.25f : 0.f);

        // The size is in pixels, as getDimension returned it.
        tp.setTextSize(textSize);
        if (hasLetterSpacing) {
            tp.setLetterSpacing(letterSpacing);
        }
    }
}
