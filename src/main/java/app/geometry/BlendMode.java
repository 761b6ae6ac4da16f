package app.geometry;

/**
 * The blend mode of a drawn quad: the default blend function (premultiplied alpha).
 */
public class BlendMode extends geometry.Point2D {
}
