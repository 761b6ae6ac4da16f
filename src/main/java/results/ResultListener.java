package results;

/** Gets the result of a request, or the error that ended it; a listener that ignores errors needs no onFailure. */
public interface ResultListener {
    void onSuccess(Object result);

    default void onFailure(Exception error) {
    }
}
