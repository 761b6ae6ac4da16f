/*
 * Shares two PNG pictures into the app as one multiple-send intent, picks quin's tree on the
 * screen the share leads to, then collects the upload service starts that follow. Each collected
 * upload is run by hand, and the test checks that the gateway stores each picture and that the
 * tree on the gateway lists both titles.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import app.core.SessionManager;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Several pictures shared at once from another app into a tree, read back from the gateway stand-in. */
public class SharedPicturesTest extends GatewayTestBase {
    @Test
    public void severalSharedPicturesLandInTheChosenTree() throws Exception {
        AppHost.call("createAccount", "quin", "secret1", "quin@example.org", null, 1, null);
        ArrayList<Uri> pictures = new ArrayList<>(Arrays.asList(AppHost.picture("one.png"), AppHost.picture("two.png")));
        // The same two URIs travel both as the clip data and as the EXTRA_STREAM list.
        ClipData clip = ClipData.newRawUri(null, pictures.get(0));
        clip.addItem(new ClipData.Item(pictures.get(1)));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
        send.setClipData(clip);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        ShareDocumentActivity screen = Robolectric.buildActivity(ShareDocumentActivity.class, AppHost.next(share)).setup().get();
        AppHost.pickTree(screen, "quin");
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> uploads = new ArrayList<>();
        // Each picture's upload starts once its item is made (a gateway call each, one after the other): waited for again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> {
                // Drains every service started since the last poll into the list, so starts seen
                // during an earlier wait are kept.
                for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                    uploads.add(started);
                }
                // Only at least two is required here, so a third, unexpected start still reaches
                // the exact count asserted below.
                return uploads.size() >= 2;
            });
        }
        assertEquals("one upload per picture", 2, uploads.size());
        for (Intent upload : uploads) {
            // The service runs on the test thread through a direct onHandleIntent call, so the
            // upload is done before the gateway is read.
            Robolectric.buildIntentService(ImageUploadService.class, upload).create().get().onHandleIntent(upload);
            // A missing urlId extra reads as 0.
            assertNotNull("the gateway has the picture", gateway.uploads.get(upload.getIntExtra("urlId", 0)));
        }
        List<String> titles = AppHost.titlesOnGateway(SessionManager.instance.currentUser.getUserWorld().tree.getId());
        assertTrue("the pictures are in the tree: " + titles, titles.containsAll(Arrays.asList("image 1", "image 2")));
    }
}
