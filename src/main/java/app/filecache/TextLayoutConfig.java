/*
 * Holds the text paint, line-break strategy, hyphenation frequency and text direction used for
 * text layout. Equality and hashing go by the paint's size, scale, skew, spacing, flags, locales,
 * typeface and related settings, not by paint identity. A config can be built from the separate
 * values or copied from an existing PrecomputedText.Params.
 */
package app.filecache;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import app.compat.PrecomputedTextHelper;

import java.util.Objects;

public final class TextLayoutConfig {
    public final TextPaint paint;
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextDirectionHeuristic textDirection;

    public TextLayoutConfig(TextPaint textPaint, TextDirectionHeuristic textDir, int breakStrategy, int hyphenationFrequency) {
        // On API 29 and later the values are also passed through the PrecomputedTextHelper params
        // builder, while the fields below are set the same way on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PrecomputedTextHelper.buildParams(PrecomputedTextHelper.newParamsBuilder(textPaint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDir));
        }
        paint = textPaint;
        textDirection = textDir;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Copies the paint and each layout value out of an existing Params.
     */
    public TextLayoutConfig(PrecomputedText.Params param) {
        paint = param.getTextPaint();
        textDirection = param.getTextDirection();
        breakStrategy = param.getBreakStrategy();
        hyphenationFrequency = param.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj instanceof TextLayoutConfig) == false) {
            return false;
        }
        TextLayoutConfig param = (TextLayoutConfig) obj;
        // The integer checks come first. The paint comparison then covers size, scale, skew,
        // letter spacing, elegant height, font features, flags, locales and typeface, with
        // typeface compared null-safely.
        if (breakStrategy != param.breakStrategy || hyphenationFrequency != param.hyphenationFrequency) {
            return false;
        }
        TextPaint l = paint;
        TextPaint r = param.paint;
        // textDirection is compared by reference, not with equals.
        if (l.getTextSize() != r.getTextSize() || l.getTextScaleX() != r.getTextScaleX() || l.getTextSkewX() != r.getTextSkewX() || l.getLetterSpacing() != r.getLetterSpacing() || l.isElegantTextHeight() != r.isElegantTextHeight() || !TextUtils.equals(l.getFontFeatureSettings(), r.getFontFeatureSettings()) || l.getFlags() != r.getFlags() || !l.getTextLocales().equals(r.getTextLocales()) || (l.getTypeface() == null ? r.getTypeface() != null : !l.getTypeface().equals(r.getTypeface())) || textDirection != param.textDirection) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Every value hashed here is also compared in equals, so equal configurations share a
        // hash. Font feature settings are compared but left out of the hash, which only makes
        // collisions more likely.
        Object[] objArr = new Object[11];
        objArr[0] = Float.valueOf(paint.getTextSize());
        objArr[1] = Float.valueOf(paint.getTextScaleX());
        objArr[2] = Float.valueOf(paint.getTextSkewX());
        objArr[3] = Float.valueOf(paint.getLetterSpacing());
        objArr[4] = Integer.valueOf(paint.getFlags());
        objArr[5] = paint.getTextLocales();
        objArr[6] = paint.getTypeface();
        objArr[7] = Boolean.valueOf(paint.isElegantTextHeight());
        objArr[8] = textDirection;
        objArr[9] = breakStrategy;
        objArr[10] = hyphenationFrequency;
        return Objects.hash(objArr);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        TextPaint l = paint;
        builder.append("textSize=" + l.getTextSize());
        builder.append(", textScaleX=" + l.getTextScaleX());
        builder.append(", textSkewX=" + l.getTextSkewX());
        int sdk = Build.VERSION.SDK_INT;
        builder.append(", letterSpacing=" + l.getLetterSpacing());
        builder.append(", elegantTextHeight=" + l.isElegantTextHeight());
        builder.append(", textLocale=" + l.getTextLocales());
        builder.append(", typeface=" + l.getTypeface());
        // getFontVariationSettings exists only from API 26, so it is printed only there. It plays
        // no part in equals or hashCode.
        if (sdk >= 26) {
            builder.append(", variationSettings=" + l.getFontVariationSettings());
        }
        builder.append(", textDir=" + textDirection);
        builder.append(", breakStrategy=" + breakStrategy);
        builder.append(", hyphenationFrequency=" + hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }

}
