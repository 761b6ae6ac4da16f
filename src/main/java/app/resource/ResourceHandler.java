package app.resource;

/** Skips ahead to a position; answers how much was skipped. */
public interface ResourceHandler {
    int getSeekOffset(long position);
}
