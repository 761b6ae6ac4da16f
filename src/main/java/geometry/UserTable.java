package geometry;

/**
 * An RGB color, each channel from 0 to 255.
 */
public class UserTable {
    public int red;
    public int green;
    public int blue;

    public UserTable(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
