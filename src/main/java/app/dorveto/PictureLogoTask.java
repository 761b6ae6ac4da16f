/*
 * Background task with two modes set by the constructor. Mode 0 takes three Files: it decodes
 * params[0] downsampled against a 250-pixel short side, writes 38- and 250-pixel square JPEGs to
 * params[1] and params[2], and onPostExecute then reports success or failure to the LogoCallback.
 * Mode 1 takes a MultiTypeWorker holding a NoteHolder, a PageNode and a BitmapListener. For a note
 * with text it posts a LogoRunnable to the current activity's UI thread; otherwise it hands the
 * listener a white square bitmap. Mode 1 returns null and does nothing after execution.
 */
package app.dorveto;

import app.background.SelectableTask;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.dispatch3.MultiTypeWorker;
import app.graph.node.PageNode;
import app.notification2.TaggedDispatcher;
import app.tree.NoteHolder;
import app.ui.ViewUtils;
import app.sprite.BitmapListener;
import logo.LogoRunnable;

import com.lansano.pearldroid.application.PearlDroidApplication;
import com.google.android.gms.internal.play_billing.c0_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;

public final class PictureLogoTask extends SelectableTask {
    /**
     * 0 means build the logo files, and any other value means produce a logo for a note.
     */
    public final int mSelector;
    /**
     * The LogoCallback in mode 0 and the MultiTypeWorker in mode 1.
     */
    public final Object mInput;

    public PictureLogoTask(Context context, LogoCallback callback) {
        super("PictureLogoFilesTask", 2);
        this.mSelector = 0;
        this.mInput = callback;
    }

    public PictureLogoTask(MultiTypeWorker input) {
        super("TextActivityLogoLoader", 2);
        this.mSelector = 1;
        this.mInput = input;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mSelector) {
            case 0:
                PearlUtils.toLogString("using file", ((File[]) params)[0]);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode only fills outWidth and outHeight, so the sample size can be
                // chosen before any pixels are loaded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(((File[]) params)[0].getAbsolutePath(), options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                PearlUtils.toLogString("original size", Integer.valueOf(outWidth), Integer.valueOf(outHeight));
                // Only the shorter side is measured, against 250, the size of the larger square
                // written below.
                options.inSampleSize = ViewUtils.calculateSampleSize(Math.min(outWidth, outHeight), 250);
                PearlUtils.toLogString("inSampleSize", Integer.valueOf(options.inSampleSize));
                options.inJustDecodeBounds = false;
                Bitmap avatar = BitmapFactory.decodeFile(((File[]) params)[0].getAbsolutePath(), options);
                // A failed decode returns null, which onPostExecute turns into onFailed.
                if (avatar == null) {
                    return null;
                }
                File logoFile = ((File[]) params)[1];
                PearlUtils.toLogString("creating scaled square with dimension", Integer.valueOf(38));
                android.support.v4.media.session.a_2.writeSquareJpeg(avatar, 38, logoFile);
                logoFile = ((File[]) params)[2];
                PearlUtils.toLogString("creating scaled square with dimension", Integer.valueOf(250));
                android.support.v4.media.session.a_2.writeSquareJpeg(avatar, 250, logoFile);
                // AvatarMode only marks success. It is non-null exactly when the source decoded
                // and both output files were given.
                return (((File[]) params)[1] == null || ((File[]) params)[2] == null) ? null : new AvatarMode();
            default:
                PearlUtils.toLogString("doInBackground");
                // Reads the application, request factory and current activity from the shared
                // SessionManager instance, so this branch needs that instance and a current
                // activity in place.
                SessionManager sessionManager = SessionManager.instance;
                PearlDroidApplication application = sessionManager.application;
                MultiTypeWorker input = (MultiTypeWorker) this.mInput;
                // The worker's slots are cast by position: first a NoteHolder, second a PageNode,
                // third a BitmapListener, which is read only for notes without text.
                NoteHolder noteHolder = (NoteHolder) input.first;
                PageNode pageNote = (PageNode) input.second;
                // text notes are rendered on the UI thread, others get a plain white square
                if (noteHolder.hasText()) {
                    // Wraps the summary in a paragraph, so hello becomes <p>hello</p>.
                    String text = c0_2.append(new StringBuilder("<p>"), noteHolder.getItemData().summary, "</p>");
                    DataHelper dataHelper = sessionManager.requestFactory;
                    // The dispatcher gets this task, the request factory and the fixed arguments
                    // 20 and false. It is attached as the TreeManager's quaternary before the
                    // runnable is posted.
                    TaggedDispatcher dispatcher = new TaggedDispatcher(this, dataHelper, 20, false);
                    TreeManager treeManager = new TreeManager(application, text, pageNote);
                    treeManager.quaternary = dispatcher;
                    // Posting returns at once, so this method returns null without waiting for the
                    // rendering.
                    sessionManager.currentActivity.runOnUiThread(new LogoRunnable(treeManager, application, 1));
                } else {
                    BitmapListener listener = (BitmapListener) input.third;
                    // The square's side is the page node's image width, and createBitmap throws if
                    // that width is 0.
                    int dim = pageNote.getImageWidth();
                    Bitmap bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
                    // Opaque white fill; the listener is then called on this same thread.
                    new Canvas(bitmap).drawARGB(255, 255, 255, 255);
                    listener.onBitmapReady(bitmap);
                }
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        boolean created;
        // Only mode 0 reports a result here, and any non-null result counts as success.
        switch (this.mSelector) {
            case 0:
                if (((AvatarMode) result) != null) {
                    PearlUtils.toLogString("local files creation success");
                    created = true;
                } else {
                    PearlUtils.toLogString("local files creation failure");
                    created = false;
                }
                LogoCallback callback = (LogoCallback) this.mInput;
                if (created) {
                    callback.onSuccess();
                    return;
                } else {
                    callback.onFailed();
                    return;
                }
            default:
                return;
        }
    }
}
