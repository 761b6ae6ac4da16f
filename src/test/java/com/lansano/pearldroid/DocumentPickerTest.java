package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.core.SessionManager;
import app.tree.PearlTree;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A document picked from the add star becomes a pearl, its file sent in chunks to the gateway stand-in. */
public class DocumentPickerTest extends MainScreenTestBase {
    @Test
    public void aPickedDocumentBecomesAPearlWithItsFile() throws Exception {
        GLActivity gl = mainScreen("quinn");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        shadowOf(gl).clearNextStartedActivities();
        VelnoLixFragment star = AppHost.openAddStar(gl);
        List<String> labels = new ArrayList<>();
        AppHost.pick(gl, star, R.string.add_item_3, labels);

        // The picker screen opens the system's document picker, which gives back a PDF.
        Application app = RuntimeEnvironment.getApplication();
        File pdf = new File(app.getCacheDir(), "menu.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 soup of the day".getBytes(StandardCharsets.ISO_8859_1));
        AppHost.fragment(gl, "AddDocumentFragment");
        AppHost.answer(gl, Intent.ACTION_OPEN_DOCUMENT, picker -> { }, new Intent().setData(Uri.fromFile(pdf)));
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null);

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(DocumentUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(DocumentUploadService.class, upload).create().get().onHandleIntent(upload);
        assertArrayEquals("the gateway has the file", Files.readAllBytes(pdf.toPath()), gateway.uploads.get(upload.getIntExtra("urlId", -1)));
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the document is in the tree: " + titles, titles.contains("menu.pdf"));
    }
}
