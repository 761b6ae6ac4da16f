package touch;

/**
 * A listener for text size changes of an auto-resizing text view; the view ignores it.
 */
public interface OnResizeListener {
}
