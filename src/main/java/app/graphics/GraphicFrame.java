package app.graphics;

/**
 * A frame of a marker: the textured entity shown for one of its states (normal or excited).
 */
public class GraphicFrame extends AvatarMode {
}
