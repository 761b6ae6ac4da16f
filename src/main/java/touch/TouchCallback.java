package touch;

/**
 * The outside-touch callback that the in-place editor hands to its touch interceptor.
 */
public interface TouchCallback extends OutsideTouchListener {
}
