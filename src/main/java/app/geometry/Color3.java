package app.geometry;

/**
 * An RGB color, each channel from 0 to 255.
 */
public class Color3 extends geometry.UserTable {
    public Color3(int red, int green, int blue) {
        super(red, green, blue);
    }
}
