package app.geometry;

/**
 * How a sprite's image is scaled into its bounds: FIT keeps the whole image visible.
 */
public enum SpriteScale {
    FIT
}
