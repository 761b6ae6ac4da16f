/*
 * Each method makes the one matching platform call of API 28 and later on its argument, returning
 * its result where there is one.
 */
package ui;

import android.text.PrecomputedText;
import android.widget.TextView;

import android.icu.text.DecimalFormatSymbols;

/** The text view calls of API 28 and later. */
public final class TextViewCompat {
    public static PrecomputedText.Params getTextMetricsParams(TextView textView) {
        return textView.getTextMetricsParams();
    }

    public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
        return symbols.getDigitStrings();
    }

    public static void setFirstBaselineToTopHeight(TextView textView, int height) {
        // height is in pixels, as the platform call takes it.
        textView.setFirstBaselineToTopHeight(height);
    }
}
