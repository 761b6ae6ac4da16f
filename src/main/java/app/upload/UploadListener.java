/*
 * Binder interface with one callback for completion and one for errors.
 */
package app.upload;

import android.os.IInterface;

public interface UploadListener extends IInterface {
    public abstract void onDone();

    public abstract void onError();
}
