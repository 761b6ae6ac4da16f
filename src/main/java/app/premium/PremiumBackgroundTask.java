package app.premium;

import android.graphics.Bitmap;

import app.core.PreferenceStore;
import app.core.ScreenSize;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import listener.BitmapListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives a downloaded premium background of one screen size and orientation. The image is
 * saved as the resource file named by the background's preference key, and only then does that
 * key record the version, so a failed download is tried again with the next version check.
 */
public final class PremiumBackgroundTask implements BitmapListener {
    public final ScreenSize size;
    public final int orientation;
    public final String version;
    public final String url;

    public PremiumBackgroundTask(ScreenSize size, int orientation, String version, String url) {
        this.size = size;
        this.orientation = orientation;
        this.version = version;
        this.url = url;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        String key = ActionPolicy.getPremiumBackgroundName(size, orientation);
        File file = AppUtils.createExternalResourceFile(SessionManager.instance.application, key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            PearlUtils.toLogString("premium background not saved", url, e);
            return;
        }
        PearlUtils.toLogString("premium background saved", key, version);
        PreferenceStore.putValue(version, key);
    }

    @Override
    public void onFailure() {
        PearlUtils.toLogString("premium background download failed", url);
    }
}
