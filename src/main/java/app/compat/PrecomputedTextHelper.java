package app.compat;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * The platform's PrecomputedText.Params calls, kept apart so that older levels never load them
 * (API 29 and up only).
 */
public final class PrecomputedTextHelper {
    private PrecomputedTextHelper() {
    }

    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint paint) {
        return new PrecomputedText.Params.Builder(paint);
    }

    public static PrecomputedText.Params buildParams(PrecomputedText.Params.Builder builder) {
        return builder.build();
    }
}
