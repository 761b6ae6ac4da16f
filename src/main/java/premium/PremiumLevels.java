package premium;

/** Reads the premium level that the gateway sends as a number. */
public final class PremiumLevels {
    public static PremiumLevel fromValue(int value) {
        return value <= 0 ? PremiumLevel.NOT_PREMIUM : new PremiumLevel(value);
    }
}
