package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;

import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Several pictures picked at once from the gallery, through the add star: one pearl each, in the app and on the gateway stand-in. */
public class GalleryPicturesTest extends MainScreenTestBase {
    @Test
    public void threePicturesPickedAtOnceFromTheGalleryBecomePearls() throws Exception {
        GLActivity gl = mainScreen("oona");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(gl).clearNextStartedActivities();
        AppHost.tapEmptyPanel(gl);
        VelnoLixFragment star = AppHost.star(gl);
        AppHost.pick(gl, star, R.string.add_tree_node, new ArrayList<>());
        AppHost.pick(gl, star, R.string.add_item_4, new ArrayList<>());

        // The gallery gives back the three pictures picked, as a clip. Each becomes a pearl, then its upload starts (one
        // after the other): waited for again, as AppHost.page does.
        AppHost.fragment(gl, "AddDocumentFragment");
        ClipData clip = ClipData.newRawUri(null, AppHost.picture("harbour.png"));
        clip.addItem(new ClipData.Item(AppHost.picture("market.png")));
        clip.addItem(new ClipData.Item(AppHost.picture("lighthouse.png")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        AppHost.answer(gl, Intent.ACTION_PICK, gallery -> assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)), picked);
        List<Intent> uploads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> {
                for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                    uploads.add(started);
                }
                return uploads.size() >= 3;
            });
        }
        assertEquals("one upload per picture", 3, uploads.size());
        for (Intent upload : uploads) {
            Robolectric.buildIntentService(ImageUploadService.class, upload).create().get().onHandleIntent(upload);
            assertNotNull("the gateway has the picture", gateway.uploads.get(upload.getIntExtra("urlId", 0)));
        }
        // The next sync (the scheduler's) lays them out in her tree, once each.
        AppHost.synchronize();
        assertEquals(Arrays.asList("oona", "image 1", "image 2", "image 3"), AppHost.titlesOnGateway(root.getId()));
        assertEquals(Arrays.asList("image 1", "image 2", "image 3"), AppHost.titles(root));
        for (Object picture : root.getRootNode().children) {
            assertNotNull("shown in her tree", SessionManager.instance.mediaManager.drawn((TreeNode) picture));
        }
    }
}
