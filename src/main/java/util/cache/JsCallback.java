package util.cache;

/** Receives a value: the result of a script run in the editor's web view, a touch event or a clicked view. */
public interface JsCallback {
    void accept(Object value);
}
