package app.format;

/**
 * Receives the media format that a sample reader reports with a sample.
 */
public final class FormatInfo {
    public Object format;
}
