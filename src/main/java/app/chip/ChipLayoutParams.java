/*
 * Margin-aware layout params with no extra fields; each constructor forwards to the matching
 * ViewGroup.MarginLayoutParams constructor, from sizes, XML attributes or existing params.
 */
package app.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ChipLayoutParams extends ViewGroup.MarginLayoutParams {
    public ChipLayoutParams(int width, int height) {
        super(width, height);
    }

    public ChipLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ChipLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
