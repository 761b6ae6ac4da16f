package transfer;

import app.activity.BaseFragmentActivity;
import app.download.DownloadListener;
import app.util2.AppUtils;

import java.io.File;
import java.net.URL;

/** Downloads to a file, with the progress dialog, telling listener the outcome. */
public final class DownloadUtils {
    public static void startDownload(BaseFragmentActivity activity, URL url, File file, DownloadListener listener) {
        AppUtils.startDownload(activity, url, file, listener);
    }
}
