package style;

/** The editor's text sizes, in dip. */
public final class TextSizes {
    public static final float BODY = 16f;
}
