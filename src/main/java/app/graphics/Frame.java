package app.graphics;

/**
 * A marker frame drawn from a bitmap.
 */
public class Frame extends GraphicFrame {
}
