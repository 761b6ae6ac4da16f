package app.sprite2;

/**
 * A button's two icons: idle (normal) and active (pressed).
 */
public final class IconPair extends ResourcePair {
    public final int idle;
    public final int active;

    public IconPair(int idle, int active) {
        super(idle, active);
        this.idle = idle;
        this.active = active;
    }

    public static IconPair of(int idle, int active) {
        return new IconPair(idle, active);
    }
}
