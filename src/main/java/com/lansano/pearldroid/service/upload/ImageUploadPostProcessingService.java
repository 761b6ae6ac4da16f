/*
 * Finishes work after an image upload. It waits one minute, then writes the server's logo and url
 * hashes and the current image format version into every matching page node in memory. Afterwards
 * it removes the upload's database record and the local file together with its .x1 and .x4
 * siblings. The intent must carry the file path as its data and a nonzero urlId; the hashes are
 * optional.
 */
package com.lansano.pearldroid.service.upload;

import com.lansano.pearldroid.util.task.BackgroundTask;

import com.lansano.pearldroid.util.Hashes;

import com.lansano.pearldroid.model.PearlTreeItem;

import com.lansano.pearldroid.model.PageNode;

import com.lansano.pearldroid.model.ImageRecord;

import com.lansano.pearldroid.io.db.offline.OfflineDatabase;

import com.lansano.pearldroid.application.PearldroidApp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.tree.TreeNode;
import com.lansano.pearldroid.util.check.Check;
import com.lansano.pearldroid.util.log.Logger;

import java.io.File;
import java.util.List;

public final class ImageUploadPostProcessingService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            File file = new File(intent.getData().getPath());
            // 0 is the default for a missing extra, so it stands for no url id and is rejected by
            // the check below.
            final int urlId = intent.getIntExtra("urlId", 0);
            Check.isTrue(urlId != 0);
            Logger.debug("onStartCommand with file", file, "and urlId",urlId);
            final String logoHash = intent.getStringExtra("logoHash");
            final String urlHash = intent.getStringExtra("urlHash");
            // The version is read when the command arrives, not when the delayed task runs, so a
            // format change during the wait is not picked up.
            final int version = ImageRecord.forFormat(
                    PearldroidApp.getInstance().getConfig().getImageFormat()).getVersion();

            final File finalFile = file;
            // onStartCommand runs on the main thread, so this Handler posts to the main looper.
            // The tree walk below therefore runs on the UI thread after 60 × 1000 = 60 000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hashes are applied only when both are present. The cleanup after this block
                    // runs either way.
                    if (logoHash != null && urlHash != null) {

                        Logger.debug("updateHashes", version);
                        List<PearlTreeItem> pearlTrees = PearldroidApp.getInstance().getTreeManager().getTrees();
                        for (PearlTreeItem pt : pearlTrees) {
                            for (TreeNode node : pt.getTree().getNodes()) {
                                if (node instanceof PageNode) {
                                    ImageRecord image = ((PageNode) node).page;
                                    // Every page in every tree with this url id is updated, so a
                                    // page shared by several trees gets the same hashes in each.
                                    if (image.getUrl().getId()==(urlId)) {
                                        Logger.trace("updating hashes for page", image, logoHash, urlHash, version);
                                        image.setLogoHash(Hashes.parse(logoHash));
                                        image.setUrlHash(Hashes.parse(urlHash));
                                        image.setVersion(version);
                                    }
                                }
                            }
                        }

                    }
                    // Cleanup runs after the hash update in the same task, so in-memory pages are
                    // updated before the upload record disappears.
                    deleteUploadedFile(urlId, finalFile);
                }

            }, 60 * 1000);
        } else {
            Logger.warn("null intent");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static, so other code can run the same cleanup without going through the service. The
     * database deletion is put in doInBackground and the file deletion in onPostExecute.
     */
    public static void deleteUploadedFile(final int urlId, final File file) {
        Logger.debug("deleteUploadedFile");
        new BackgroundTask() {

            @Override
            protected final Object doInBackground(Object[] params) {
                Context ctx = PearldroidApp.getInstance().getContext();
                // A new OfflineDatabase is created on each call from the application context,
                // because the caller may not hold one.
                OfflineDatabase db = new OfflineDatabase(ctx);
                db.deleteUpload(urlId);
                return null;
            }

            @Override
            protected final void onPostExecute(Object result) {
                // Delete the uploaded file
                org.apache.commons.io.FileUtils.deleteQuietly(file);

                // Delete the derived .x1 and .x4 files
                org.apache.commons.io.FileUtils.deleteQuietly(new File(file.getAbsolutePath() + ".x1"));
                // Sibling paths are formed by appending to the full path, e.g. /x/img.jpg gives
                // /x/img.jpg.x4. deleteQuietly does not throw when a file is already gone.
                org.apache.commons.io.FileUtils.deleteQuietly(new File(file.getAbsolutePath() + ".x4"));
                Logger.debug("local file", file, "deleted for urlId",urlId);
            }

        }.execute(new Void[0]);
    }

}
