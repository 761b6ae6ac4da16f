/*
 * Shares a small PDF from another app into rita's tree, then checks that the gateway holds the
 * same bytes and lists the file's name among the tree's titles. The send intent goes through
 * ShareActivity to ShareDocumentActivity. The test then polls that screen's controller until the
 * item is finished. Robolectric only records a started service, so the test takes the recorded
 * upload intent and runs it by hand before reading the gateway.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.core.SessionManager;
import app.resource.ShareDocumentController;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A document shared from another app into a tree, its file sent in chunks, read back from the gateway stand-in. */
public class SharedDocumentTest extends GatewayTestBase {
    @Test
    public void aSharedDocumentLandsInTheChosenTreeWithItsFile() throws Exception {
        AppHost.call("createAccount", "rita", "secret1", "rita@example.org", null, 1, null);
        Application app = RuntimeEnvironment.getApplication();
        File pdf = new File(app.getCacheDir(), "menu.pdf");
        // ISO-8859-1 turns each character into one byte, so the file holds exactly this string;
        // the later check reads the file back rather than relying on the text.
        Files.write(pdf.toPath(), "%PDF-1.4 soup of the day".getBytes(StandardCharsets.ISO_8859_1));
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        ShareDocumentActivity screen = Robolectric.buildActivity(ShareDocumentActivity.class, AppHost.next(share)).setup().get();
        AppHost.pickTree(screen, "rita");
        ShareDocumentController controller = (ShareDocumentController) screen.controller;
        // The item is made through createPearlFile, then saved and synchronized: waited for again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> controller.finished || controller.started && !controller.fileSet);
        }
        assertTrue("the document's item is made", controller.finished);

        // Its file, sent in chunks by the upload service the share screen starts for the item.
        Intent upload = shadowOf(app).getNextStartedService();
        // Shows that a document share starts the document upload service, not the image one a
        // picture share starts.
        assertEquals(DocumentUploadService.class.getName(), upload.getComponent().getClassName());
        // Calling onHandleIntent directly sends the chunks on the test thread, so the upload is
        // done before the next assertion reads the gateway.
        Robolectric.buildIntentService(DocumentUploadService.class, upload).create().get().onHandleIntent(upload);
        // The gateway keeps uploads by the item's node id, narrowed here to an int key.
        assertArrayEquals("the gateway has the file", Files.readAllBytes(pdf.toPath()), gateway.uploads.get((int) controller.node.id));
        List<String> titles = AppHost.titlesOnGateway(SessionManager.instance.currentUser.getUserWorld().tree.getId());
        // Unlike a shared picture, titled "unnamed pearl", a shared document takes its file's name
        // as its title.
        assertTrue("the document is in the tree: " + titles, titles.contains("menu.pdf"));
    }
}
