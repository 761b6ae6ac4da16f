package app.tasks;

import app.sprite.SpriteUtils;

/**
 * Corner radii of the rounded square pictures drawn in the graph.
 */
public final class Radii {

    /** The corner radius of square sprites. */
    public static final float DEFAULT = SpriteUtils.squareRadius;

    private Radii() {
    }
}
