package app.graph.node;

import android.os.Handler;
import android.os.Looper;

import app.activity.BaseFragmentActivity;
import app.editor.NodeInfoController;
import app.net2.FileDownloader;
import app.tree.EditablePage;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Fetches the full image of a page of the node info screen into a file. Once it is there the
 * screen is refreshed, opens imageFile in a viewer and clears it, so each image opens once.
 */
public final class PageCache {
    public final int kind;
    /** The downloaded image waiting to be opened, or null. */
    public Object imageFile;

    public PageCache(int kind) {
        this.kind = kind;
    }

    /** Downloads the page's HD image in the background; a page without one opens nothing. */
    public void open(BaseFragmentActivity activity, final NodeInfoController controller, EditablePage page, Object option) {
        final String url = page.model2.logoUrlHd;
        if (url == null || url.length() == 0) {
            return;
        }
        final File cacheDir = activity.getCacheDir();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                File file = null;
                boolean done = false;
                try {
                    file = File.createTempFile("pearl", ".png", cacheDir);
                    final File image = file;
                    if (FileDownloader.downloadToFile(new URL(url), file, null, null)) {
                        main.post(new Runnable() {
                            public void run() {
                                imageFile = image;
                                controller.refreshFragment();
                            }
                        });
                        done = true;
                    }
                } catch (IOException e) {
                    // the image stays unopened
                } finally {
                    if (!done && file != null) {
                        file.delete();
                    }
                }
            }
        }).start();
    }
}
