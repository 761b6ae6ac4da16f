package touch;

/**
 * Told when a touch is released outside the views that a TouchInterceptor lets through.
 */
public interface OutsideTouchListener {
    void onOutsideTouch();
}
