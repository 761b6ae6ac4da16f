/*
 * Checks that a photo taken from the add star becomes a pearl: the test opens the photo screen
 * with the camera permission granted, answers the camera intent by writing a JPEG to the URI it
 * was handed, runs the upload service that this starts, and checks the gateway. openPhotoScreen
 * clears earlier started activities before picking, and PhotoWithoutPictureTest reuses it.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.core.SessionManager;
import app.tree.PearlTree;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A photo taken from the add star: the camera's picture becomes a pearl, its file on the gateway stand-in. */
public class PhotoTest extends MainScreenTestBase {
    @Test
    public void aPhotoTakenFromTheAddStarBecomesAPearl() throws Exception {
        GLActivity gl = mainScreen("olga");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        Application app = RuntimeEnvironment.getApplication();
        openPhotoScreen(gl);
        // The photo screen asks the camera app, which writes its picture at the URI it was handed.
        AppHost.answer(gl, "android.media.action.IMAGE_CAPTURE", camera -> {
            // The output extra is the URI the photo screen put in its capture intent, and the
            // picture must land there for the screen to find it.
            try (OutputStream out = gl.getContentResolver().openOutputStream(camera.getParcelableExtra("output", Uri.class))) {
                // Any decodable picture will do; a blank 400x300 bitmap is compressed as JPEG at
                // quality 90.
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, null);
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null);

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(ImageUploadService.class.getName(), upload.getComponent().getClassName());
        // onHandleIntent is called directly, so the upload finishes on this thread before the
        // assertions below run.
        Robolectric.buildIntentService(ImageUploadService.class, upload).create().get().onHandleIntent(upload);
        // If the urlId extra is missing, -1 is looked up instead, and the check fails unless the
        // gateway holds that key.
        assertTrue("the gateway has the picture", gateway.uploads.containsKey(upload.getIntExtra("urlId", -1)));
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        // Two titles: the tree's single earlier one (the no-picture test still counts 1) plus the
        // photo's pearl.
        assertEquals("the photo is a pearl of the tree: " + titles, 2, titles.size());
    }

    /** The photo screen, from the add star's "add" then "photo" (the camera allowed), once shown. */
    static void openPhotoScreen(GLActivity gl) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Drops activities started earlier, so the capture intent is the next one left to answer.
        shadowOf(gl).clearNextStartedActivities();
        VelnoLixFragment star = AppHost.openAddStar(gl);
        List<String> labels = new ArrayList<>();
        AppHost.pick(gl, star, R.string.add_tree_node, labels);
        AppHost.pick(gl, star, R.string.photo_capture_res_id, labels);
        AppHost.fragment(gl, "TakePhotoFragment");
    }
}
