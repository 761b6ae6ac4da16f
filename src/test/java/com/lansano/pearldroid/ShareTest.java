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
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Files and links shared from another app into a tree, read back from the gateway stand-in. */
public class ShareTest extends GatewayTestBase {
    @Test
    public void aSharedPictureLandsInTheChosenTree() throws Exception {
        AppHost.call("createAccount", "pia", "secret1", "pia@example.org", null, 1, null);
        Uri beach = AppHost.picture("beach.png");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, beach);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        ShareDocumentActivity screen = Robolectric.buildActivity(ShareDocumentActivity.class, AppHost.next(share)).setup().get();
        AppHost.pickTree(screen, "pia");
        ShareDocumentController controller = (ShareDocumentController) screen.controller;
        // The item is made through createPearlImage, then saved and synchronized: waited for again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> controller.finished || controller.started && !controller.fileSet);
        }
        assertTrue("the picture's item is made", controller.finished);

        // The picture's upload (the share's copy of it, made ready to send), as the share screen starts it for the item.
        Application app = RuntimeEnvironment.getApplication();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(ImageUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(ImageUploadService.class, upload).create().get().onHandleIntent(upload);
        byte[] sent = Files.readAllBytes(new File(controller.shareData.resourceInfo.uri.getPath()).toPath());
        assertArrayEquals("the gateway has the picture", sent, gateway.uploads.get((int) controller.node.id));
        List<String> titles = AppHost.titlesOnGateway(SessionManager.instance.currentUser.getUserWorld().tree.getId());
        // A shared picture is titled as the share names it until the user does.
        assertTrue("the picture is in the tree: " + titles, titles.contains("unnamed pearl"));
    }

}
