/*
 * Three screen size levels with two flags each; only XLARGE sets both, and DEFAULT sets neither.
 */
package app.layout;

public enum ScreenSize {
    DEFAULT(false, false),
    LARGE(true, false),
    XLARGE(true, true);
    
    public final boolean isLarge;
    public final boolean isExtraLarge;

    ScreenSize(boolean isLarge, boolean isExtraLarge) {
        this.isLarge = isLarge;
        this.isExtraLarge = isExtraLarge;
    }
}
