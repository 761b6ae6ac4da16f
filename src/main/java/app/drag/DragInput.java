package app.drag;

/**
 * Something that feeds a drag interaction: the interactors tell the inputs apart by their type.
 */
public interface DragInput {
}
