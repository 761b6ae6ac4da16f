/*
 * Drives the main screen through adding a document: the empty panel opens the add star, its
 * document cell opens the system picker, and the picker is answered with a small PDF written to
 * the cache directory. The upload service that this starts is run by hand, and the test compares
 * the bytes the gateway holds and the titles in the tree. openInViewer is shared with
 * DocumentDownloadTest. It fakes wifi, mounted storage with free space and a PDF viewer, then
 * opens the titled document's window, touches its content and returns the bytes behind the viewer
 * intent's URI.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.SessionManager;
import app.editor.NodeInfoController;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** A document picked from the add star becomes a pearl, its file sent in chunks to the gateway stand-in; its window opens it in the device's viewer. */
public class DocumentPickerTest extends MainScreenTestBase {
    @Test
    public void aPickedDocumentBecomesAPearlWithItsFile() throws Exception {
        GLActivity gl = mainScreen("quinn");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        // Clearing earlier activity starts means later reads of started intents see only what this
        // test's taps cause.
        shadowOf(gl).clearNextStartedActivities();
        // Her tree is empty: its panel opens the add star, and this is the first document of the start.
        AppHost.tapEmptyPanel(gl);
        VelnoLixFragment star = AppHost.star(gl);
        List<String> labels = new ArrayList<>();
        AppHost.pick(gl, star, R.string.add_item_3, labels);

        // The picker screen opens the system's document picker, which gives back a PDF.
        Application app = RuntimeEnvironment.getApplication();
        File pdf = new File(app.getCacheDir(), "menu.pdf");
        // ISO_8859_1 maps each character to one byte, so the file's bytes are exactly the text's.
        Files.write(pdf.toPath(), "%PDF-1.4 soup of the day".getBytes(StandardCharsets.ISO_8859_1));
        AppHost.fragment(gl, "AddDocumentFragment");
        // The empty lambda leaves the picker request as it is; the answer carries the PDF's file
        // URI as its data.
        AppHost.answer(gl, Intent.ACTION_OPEN_DOCUMENT, picker -> { }, new Intent().setData(Uri.fromFile(pdf)));
        // The picker's answer is handled asynchronously, so the test waits until a service start
        // is recorded.
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null);

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(DocumentUploadService.class.getName(), upload.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds the
        // IntentService and calls onHandleIntent on this thread; the upload is done before the
        // next assertion.
        Robolectric.buildIntentService(DocumentUploadService.class, upload).create().get().onHandleIntent(upload);
        // The intent's urlId extra is the key of the gateway's uploads map; a missing extra gives
        // -1, finds nothing, and the assertion fails.
        assertArrayEquals("the gateway has the file", Files.readAllBytes(pdf.toPath()), gateway.uploads.get(upload.getIntExtra("urlId", -1)));
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the document is in the tree: " + titles, titles.contains("menu.pdf"));

        assertArrayEquals("the viewer reads the document", Files.readAllBytes(pdf.toPath()), openInViewer(gl, "menu.pdf"));
    }

    /**
     * On wifi, with the card mounted and a PDF viewer on the device: a tap on the document titled
     * title opens its window, a tap on its content opens its file in the viewer; what the viewer reads.
     */
    static byte[] openInViewer(GLActivity gl, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network: wifi, connected, marked available.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the external files directory: 100000 in total, 50000 free,
        // 50000 available.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        ComponentName pdfViewer = new ComponentName("org.example.viewer", "org.example.viewer.PdfActivity");
        IntentFilter viewsPdf = new IntentFilter(Intent.ACTION_VIEW);
        viewsPdf.addCategory(Intent.CATEGORY_DEFAULT);
        viewsPdf.addDataType("application/pdf");
        // Registers the viewer activity with a filter for ACTION_VIEW of application/pdf, so a
        // view intent for the file can resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(pdfViewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(pdfViewer, viewsPdf);

        TreeNode document = null;
        // The loop keeps the last page whose title matches; with no match, document stays null.
        for (Object node : TreeHeaderTest.pages()) {
            if (title.equals(((TreeNode) node).getDisplayName())) {
                document = (TreeNode) node;
            }
        }
        // An effectively final copy is needed for use inside the lambda.
        TreeNode shownDocument = document;
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(shownDocument) != null);
        // The document is first drawn and the graph settled, so onScreen returns a position that
        // holds when tapped.
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(document));
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        // The cast assumes the tap made the node window the executor's current fragment state.
        NodeInfoController window = (NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller;
        assertEquals(document, window.node);
        AppHost.waitFor(() -> window.currentFragment() != null && window.currentFragment().I != null);
        ViewGroup content = window.currentFragment().I.findViewById(R.id.NodeContent);
        AppHost.waitFor(() -> content.getChildCount() > 0);
        View shown = content.getChildAt(0);
        // Clearing again means the next started activity read is the one the content tap fires.
        shadowOf(gl).clearNextStartedActivities();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the shown content.
        AppHost.touch(shown, now, now, MotionEvent.ACTION_DOWN, 5, 5);
        AppHost.touch(shown, now, now + 50, MotionEvent.ACTION_UP, 5, 5);
        Intent viewer = AppHost.next(gl);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The bytes are read through the content resolver, and try-with-resources closes the
        // stream.
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            return in.readAllBytes();
        }
    }
}
