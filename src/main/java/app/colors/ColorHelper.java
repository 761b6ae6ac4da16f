package app.colors;

import android.graphics.Color;

/** ARGB colour arithmetic. */
public final class ColorHelper {

    /** color with its alpha replaced by alpha (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** foreground drawn over background, by the foreground's alpha ("source over"). */
    public static int blend(int foreground, int background) {
        int fa = Color.alpha(foreground);
        int ba = Color.alpha(background);
        int a = 255 - (255 - fa) * (255 - ba) / 255;
        if (a == 0) {
            return 0;
        }
        int r = mix(Color.red(foreground), fa, Color.red(background), ba, a);
        int g = mix(Color.green(foreground), fa, Color.green(background), ba, a);
        int b = mix(Color.blue(foreground), fa, Color.blue(background), ba, a);
        return Color.argb(a, r, g, b);
    }

    private static int mix(int fc, int fa, int bc, int ba, int a) {
        return (fc * 255 * fa + bc * ba * (255 - fa)) / (a * 255);
    }

    private ColorHelper() {}
}
