package preview;

/** A preview of a layout pass; NodeVisibilityRunnable's kind 2 is made from one. */
public final class LayoutPreview {
}
