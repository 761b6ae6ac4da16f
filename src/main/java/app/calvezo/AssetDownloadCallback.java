/*
 * Receives the server's map of asset file names to text content and stores each entry twice: as a
 * file in a "calvezo" folder under the app's files directory, and in AssetCache.loadedAssets. On
 * success it records assetVersion in AssetCache.lastCheckTime. Both onSuccess and fail clear
 * AssetCache.checkRunning, so another check can start afterwards.
 */
package app.calvezo;

import android.content.Context;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * ResultCallback implementation for asset download response.
 */
public final class AssetDownloadCallback implements ResultCallback {

    /**
     * Written to AssetCache.lastCheckTime only after every entry has been handled, so a failed
     * download keeps the previous value.
     */
    public final long assetVersion;

    public AssetDownloadCallback(long latestVersion) {
        this.assetVersion = latestVersion;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a map of name to content; any other type throws ClassCastException at
        // this cast.
        final Map<String, String> assets = (Map<String, String>) result;
        PearlUtils.toLogString("Downloaded " + assets.size() + " assets from server");
        
        for (Map.Entry<String, String> entry : assets.entrySet()) {
            String fileName = entry.getKey();
            String fileContent = entry.getValue();
            
            // Write to file storage for persistence
            try {
                // Use app's files directory which persists between sessions
                Context context = SessionManager.instance.application;
                File assetsDir = new File(context.getFilesDir(), "calvezo");
                if (!assetsDir.exists()) {
                        assetsDir.mkdirs();
                    }
                // The name is the server's map key unchanged and may hold path segments; the
                // canonical-path check below decides whether the file stays inside the folder.
                File file = new File(assetsDir, fileName);
                // The trailing separator keeps a sibling such as "calvezo2" from passing the
                // prefix test. A name like "../x" resolves outside and is refused.
                String basePath = assetsDir.getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("Asset name outside of calvezo: " + fileName);
                }
                // Replaces any existing file of that name; the whole content is written as UTF-8
                // bytes in one call.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(fileContent.getBytes(StandardCharsets.UTF_8));
                } finally {
                    fos.close();
                }
                PearlUtils.toLogString("Saved to file storage: " + file.getAbsolutePath());
            } catch (IOException e) {
                // A failed write is only logged and the loop goes on; the same entry is still put
                // into the memory cache after this block.
                PearlUtils.logTagged(e, "Failed to save to file storage");
            }
            
            // Also save to memory cache
            AssetCache.loadedAssets.put(entry.getKey(), entry.getValue());
        }
        
        AssetCache.lastCheckTime = assetVersion;
        // Cleared last, after the version is recorded.
        AssetCache.checkRunning.set(false);
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.logTagged(e, "Failed to download web assets");
        AssetCache.checkRunning.set(false);
    }
}
