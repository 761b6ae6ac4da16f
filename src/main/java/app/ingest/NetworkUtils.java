package app.ingest;

/**
 * Constants of the ingestion's network calls.
 */
public final class NetworkUtils {
    /** The classes the request logger works with; it needs none. */
    public static final Class[] CLASSES = new Class[0];
}
