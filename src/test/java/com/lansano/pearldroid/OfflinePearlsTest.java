package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import app.core.SessionManager;
import app.data.OfflinePearlDao;
import app.tree.PearlTree;
import app.resource.ContactListController;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.network.ConnectivityChangeReceiver;
import com.lansano.pearldroid.service.offline.AddNodeToDropzoneService;
import com.lansano.pearldroid.service.offline.OfflinePearlCreationService;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.share.ShareActivity;
import premium.PremiumLevel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Pearls kept while offline, a picture and a PDF, reach the dropzone on the gateway stand-in once each, with their files, when the network is back. */
public class OfflinePearlsTest extends MainScreenTestBase {
    @Test
    public void pearlsKeptOfflineReachTheDropzoneOnceEachOnline() throws Exception {
        AppHost.launch("sara");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, ConnectivityChangeReceiver.class));
        AppHost.waitFor(() -> !SessionManager.instance.syncMonitor.getState().connected);

        // Offline, a picture and a PDF shared from other apps are kept for later (sharing offline is a premium
        // user's: this test's own call makes sara one).
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, AppHost.picture("menu.png"));
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ContactListController controller = (ContactListController) screen.controller;
        AppHost.waitFor(() -> controller.targetNode != null);
        assertNotNull("the picture is kept offline", controller.targetNode);
        File pdf = new File(app.getCacheDir(), "minutes.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 minutes written offline".getBytes(StandardCharsets.ISO_8859_1));
        Intent sharePdf = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
        ShareActivity pdfScreen = Robolectric.buildActivity(ShareActivity.class, sharePdf).setup().get();
        ContactListController pdfController = (ContactListController) pdfScreen.controller;
        AppHost.waitFor(() -> pdfController.targetNode != null);
        assertNotNull("the PDF is kept offline", pdfController.targetNode);

        // The network is back: the kept pearls are made on the gateway, each then added to the dropzone.
        shadowOf(app).clearStartedServices();
        shadowOf(network).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, ConnectivityChangeReceiver.class));
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent send = shadowOf(app).getNextStartedService();
        assertNotNull("the kept pearls are sent", send);
        assertEquals(OfflinePearlCreationService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildIntentService(OfflinePearlCreationService.class, send).create().get().onHandleIntent(send);
        List<Intent> added = new ArrayList<>();
        // Each is added once its pearl is made, after a chain of gateway calls: waited for again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> {
                for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                    added.add(s);
                }
                return added.size() >= 2;
            });
        }
        assertEquals("one dropzone service start per kept pearl", 2, added.size());
        for (Intent add : added) {
            assertEquals(AddNodeToDropzoneService.class.getName(), add.getComponent().getClassName());
            Robolectric.buildService(AddNodeToDropzoneService.class, add).create().startCommand(0, 1);
        }
        AppHost.endCalls();
        AppHost.synchronize();

        // Once they are synchronized, each kept file is sent under its item: the picture's and the PDF's bytes on the gateway.
        List<Intent> uploads = new ArrayList<>();
        AppHost.waitFor(() -> {
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                uploads.add(s);
            }
            return uploads.size() >= 2;
        });
        assertEquals("one upload per kept file", 2, uploads.size());
        // They run side by side, in either order: the picture's is the image upload.
        uploads.sort((a, b) -> b.getComponent().getClassName().compareTo(a.getComponent().getClassName()));
        assertEquals(ImageUploadService.class.getName(), uploads.get(0).getComponent().getClassName());
        assertEquals(DocumentUploadService.class.getName(), uploads.get(1).getComponent().getClassName());
        Robolectric.buildIntentService(ImageUploadService.class, uploads.get(0)).create().get().onHandleIntent(uploads.get(0));
        Robolectric.buildIntentService(DocumentUploadService.class, uploads.get(1)).create().get().onHandleIntent(uploads.get(1));

        // Each kept pearl is one item of the dropzone, on the gateway and in the app, and none is left to send again.
        PearlTree dropzone = SessionManager.instance.currentUser.getSpaceTree().tree;
        List<String> titles = AppHost.titlesOnGateway(dropzone.getId());
        titles.sort(null);
        assertEquals("the dropzone on the gateway", List.of("Dropzone", "minutes.pdf", "unnamed pearl"), titles);
        for (PearlAmf item : AppHost.itemsOnGateway(dropzone.getId())) {
            if (!item.title.equals("Dropzone")) {
                // The picture as the share screen made it ready to send.
                File file = item.title.equals("minutes.pdf") ? pdf : new File(uploads.get(0).getData().getPath());
                assertArrayEquals("the gateway has " + item.title, Files.readAllBytes(file.toPath()), gateway.uploads.get(item.height));
            }
        }
        List<String> shown = AppHost.titles(dropzone);
        shown.sort(null);
        assertEquals("the dropzone in the app", List.of("minutes.pdf", "unnamed pearl"), shown);
        OfflinePearlDao kept = OfflinePearlDao.getInstance(app);
        kept.openReadable();
        try {
            assertTrue("no pearl is left to send again", kept.findAll().isEmpty());
        } finally {
            kept.close2();
        }
    }
}
