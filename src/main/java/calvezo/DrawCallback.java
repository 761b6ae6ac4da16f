package calvezo;

/**
 * Waits for a WebViewCustom's first drawn content; the web view sets it and takes it back once it
 * has content height (see WebViewCustom.triggerCallback).
 */
public interface DrawCallback {
}
