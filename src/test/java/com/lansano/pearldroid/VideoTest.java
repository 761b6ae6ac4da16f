/*
 * Drives video capture from the main screen's add star and answers the camera intent itself,
 * writing a few bytes to the output URI it was handed. It then runs the upload service the app
 * started, directly in the test. Finally it checks that the gateway holds those bytes and that the
 * file name is a title both on the gateway and in the local tree.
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
import app.tree.PearlTree;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A video taken from the add star: the camera's video becomes a pearl of the tree, its file on the gateway stand-in. */
public class VideoTest extends MainScreenTestBase {
    @Test
    public void aVideoTakenFromTheAddStarBecomesAPearl() throws Exception {
        GLActivity gl = mainScreen("vera");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // Activities started while the main screen was reached are dropped, so only those started
        // from here on remain to be answered.
        shadowOf(gl).clearNextStartedActivities();
        VelnoLixFragment star = AppHost.openAddStar(gl);
        AppHost.pick(gl, star, R.string.add_tree_node, new ArrayList<>());
        AppHost.pick(gl, star, R.string.photo_capture_res_id_2, new ArrayList<>());

        // The camera app records its video at the URI it was handed.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0};
        // A one-element array lets the camera lambda below record the file name, since a lambda
        // can only capture effectively final locals.
        String[] name = new String[1];
        AppHost.fragment(gl, "TakePhotoFragment");
        AppHost.answer(gl, "android.media.action.VIDEO_CAPTURE", camera -> {
            // The last path segment of the output URI is what the later asserts expect as the
            // pearl's title.
            name[0] = camera.getParcelableExtra("output", Uri.class).getLastPathSegment();
            try (OutputStream out = gl.getContentResolver().openOutputStream(camera.getParcelableExtra("output", Uri.class))) {
                out.write(video);
            } catch (IOException e) {
                // The lambda cannot throw the checked IOException, so it is rethrown unchecked and
                // fails the test.
                throw new UncheckedIOException(e);
            }
        }, null);
        // Its upload starts once its item is made, after a gateway call and the app's background steps: waited for
        // again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        }

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(DocumentUploadService.class.getName(), upload.getComponent().getClassName());
        // Robolectric only records a started service, so the service is built here and its
        // onHandleIntent is called directly on the test thread.
        Robolectric.buildIntentService(DocumentUploadService.class, upload).create().get().onHandleIntent(upload);
        // The intent's urlId extra is the key under which the gateway stores the bytes it
        // received.
        assertArrayEquals("the gateway has the video", video, gateway.uploads.get(upload.getIntExtra("urlId", -1)));
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the video is a pearl of the tree: " + titles, titles.contains(name[0]));
        // An exact list: the tree must show this one title and no other.
        assertEquals("and shown in it", List.of(name[0]), AppHost.titles(root));
    }
}
