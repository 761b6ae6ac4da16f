package frame;

/**
 * Something that the frame ticker calls once per frame.
 */
public interface FrameCallback {
    /** @param dt seconds since the previous frame */
    void onFrame(float dt);
}
