// Stand-in for androidx.core's ColorUtils.compositeColors (not rebuilt): the tint helpers blend
// the highlight color over a button color with it.
package color;

import android.graphics.Color;

public final class ColorBlend {
    private ColorBlend() {
    }

    /** foreground drawn over background, both with their alpha. */
    public static int composite(int foreground, int background) {
        int backgroundAlpha = Color.alpha(background);
        int foregroundAlpha = Color.alpha(foreground);
        int alpha = 255 - (255 - backgroundAlpha) * (255 - foregroundAlpha) / 255;
        return Color.argb(alpha,
                component(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, alpha),
                component(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, alpha),
                component(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, alpha));
    }

    private static int component(int fg, int fgAlpha, int bg, int bgAlpha, int alpha) {
        if (alpha == 0) {
            return 0;
        }
        return (255 * fg * fgAlpha + bg * bgAlpha * (255 - fgAlpha)) / (alpha * 255);
    }
}
