package app.bitmap;

/**
 * A request for the logo bitmap of a page, loaded and handed to the request's listener.
 */
public interface BitmapRequest {
    void loadAndDisplayHtml();
}
