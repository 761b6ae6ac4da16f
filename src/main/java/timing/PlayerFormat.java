package timing;

/** How fast media plays: the speed and the pitch, 1 each for normal playback. */
public final class PlayerFormat {
    public final float speed;
    public final float pitch;

    public PlayerFormat(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PlayerFormat)) {
            return false;
        }
        PlayerFormat format = (PlayerFormat) other;
        return speed == format.speed && pitch == format.pitch;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(speed) + Float.floatToIntBits(pitch);
    }
}
