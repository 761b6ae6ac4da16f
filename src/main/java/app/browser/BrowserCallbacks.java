/*
 * Listener for a url that changes during browsing and for one the user submits.
 */
package app.browser;

public interface BrowserCallbacks {
    void onUrlChanged(String url);
    void onUrlSubmitted(String url);
}
