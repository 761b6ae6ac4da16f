package premium;

/** A user's premium level as the gateway gives it: 0 is none, 20 and more are the full offers. */
public final class PremiumLevel {
    public static final PremiumLevel NOT_PREMIUM = new PremiumLevel(0);

    public final int level;

    public PremiumLevel(int level) {
        this.level = level;
    }

    public boolean isActive() {
        return level > 0;
    }
}
