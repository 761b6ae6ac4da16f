package app.buffer;

/**
 * A buffer that a sample reader fills. flags describes what it holds: 4 marks the end of the
 * stream.
 */
public class InputBuffer {
    public int flags;
}
