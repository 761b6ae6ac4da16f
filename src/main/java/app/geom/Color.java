package app.geom;

/** The red, green and blue parts (0 to 255) of an ARGB color. */
public final class Color {
    public final int red;
    public final int green;
    public final int blue;

    public Color(int argb) {
        red = (argb >> 16) & 0xFF;
        green = (argb >> 8) & 0xFF;
        blue = argb & 0xFF;
    }
}
