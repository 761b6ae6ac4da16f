package app.config;

/**
 * The horizontal shift, in pixels, that clipped canvases get on large screens
 * (ViewUtils.useScaledOffset); 0 draws in place.
 */
public final class ScaleConfig {
    public static int offset;

    private ScaleConfig() {}
}
