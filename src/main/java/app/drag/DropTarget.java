/*
 * The two drop destinations for a dragged item: trash or a drop zone.
 */
package app.drag;

public enum DropTarget
{
    TRASH,
    DROPZONE
}
