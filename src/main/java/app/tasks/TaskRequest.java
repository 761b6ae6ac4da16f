package app.tasks;

import bitmap.BitmapCallback;

/**
 * Told the outcome of a sprite provider's image load: the bitmap, or that it failed.
 */
public interface TaskRequest extends BitmapCallback {
}
