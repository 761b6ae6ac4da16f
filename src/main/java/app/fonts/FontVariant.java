package app.fonts;

/**
 * One font of a family: its weight (400 regular, 700 bold) and whether it is italic.
 */
public final class FontVariant {
    public final int weight;
    public final boolean italic;

    public FontVariant(int weight, boolean italic) {
        this.weight = weight;
        this.italic = italic;
    }
}
