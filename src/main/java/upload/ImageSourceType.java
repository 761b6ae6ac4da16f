package upload;

/**
 * The outcome of a document upload. DocumentUploadService switches on the ordinal: OK, KO,
 * UNKNOWN (tried again later), NONE (no status), PEARL_DELETED.
 */
public enum ImageSourceType {
    OK,
    KO,
    UNKNOWN,
    NONE,
    PEARL_DELETED;

    /** 2xx is OK, a server error (5xx) may pass later, anything else is KO. */
    public static ImageSourceType fromStatusCode(int statusCode) {
        if (statusCode >= 200 && statusCode < 300) {
            return OK;
        }
        if (statusCode >= 500) {
            return UNKNOWN;
        }
        return KO;
    }
}
