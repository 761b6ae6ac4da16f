package app.graphics;

/**
 * An entity drawn with an alpha, from 0 (transparent) to 255 (opaque); fade tweens set it.
 */
public class AlphaEntity extends Entity {
    public int alpha = 255;

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
