package app.text.layout;

/**
 * Where the lines of one region go: size is the line position, color how it is counted, style
 * its anchor, scale the position along the line and spacing the width.
 */
public final class TextLineStyle {
    public final float size;
    public final int color;
    public final int style;
    public final float scale;
    public final float spacing;

    public TextLineStyle(float size, int color, int style, float scale, float spacing) {
        this.size = size;
        this.color = color;
        this.style = style;
        this.scale = scale;
        this.spacing = spacing;
    }
}
