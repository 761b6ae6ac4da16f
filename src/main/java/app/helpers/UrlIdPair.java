package app.helpers;

/**
 * The reply of createUrlAndUploadDocument: the new url's id and its address.
 */
public final class UrlIdPair {
    public final Object id;
    public final Object url;

    public UrlIdPair(Long id, String url) {
        this.id = id;
        this.url = url;
    }
}
