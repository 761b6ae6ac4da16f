package media.preview;

import android.graphics.Bitmap;

/**
 * Receives the picture decoded from a file: the bitmap, or that decoding failed.
 */
public interface SeekPreviewView {
    void showBitmap(Bitmap bitmap);

    void showFailure();
}
