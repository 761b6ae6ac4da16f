package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import app.core.SessionManager;
import app.net.CookieStore;
import app.state.UserCache;
import app.resource.ShareDocumentController;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;
import picker.PickPearltree;
import gateway.GatewayServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Files and links shared from another app into a tree, read back from the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
        UserCache.instance.entries.clear();
        SessionManager.instance.mediaManager = null;
    }

    @After
    public void stopGateway() {
        SessionManager.instance.logout();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

    /** A picture file of the phone's, as another app shares it. */
    private static Uri picture(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    /** The share screen's tree list (the user's root tree, its sub-trees): the row of the tree titled title, clicked. */
    private static void pickTree(ShareDocumentActivity screen, String title) {
        ListView list = screen.findViewById(R.id.tree_elements_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof PickPearltree) {
                titles.add(((PickPearltree) row).tree.getDisplayName());
                if (title.equals(((PickPearltree) row).tree.getDisplayName())) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return;
                }
            }
        }
        fail(title + " not offered: " + titles);
    }

    @Test
    public void aSharedPictureLandsInTheChosenTree() throws Exception {
        AppHost.call("createAccount", "pia", "secret1", "pia@example.org", null, 1, null);
        Uri beach = picture("beach.png");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, beach);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        ShareDocumentActivity screen = Robolectric.buildActivity(ShareDocumentActivity.class, AppHost.next(share)).setup().get();
        pickTree(screen, "pia");
        ShareDocumentController controller = (ShareDocumentController) screen.controller;
        AppHost.waitFor(() -> controller.finished || controller.started && !controller.fileSet);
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
