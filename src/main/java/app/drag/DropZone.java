package app.drag;

/**
 * Where a dragged pearl would be dropped: on the trash or on the drop zone.
 */
public enum DropZone {
    TRASH,
    DROPZONE
}
