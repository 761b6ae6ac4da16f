package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.core.SessionManager;
import app.tree.PearlTree;
import com.lansano.pearldroid.ui.gl.GLActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * PhotoTest's start with a camera that answers OK but writes no picture. Its own class: a second main screen in
 * PhotoTest's JVM shows no tree (as NextUserDeckTest's note says of a second sign-in).
 */
public class PhotoWithoutPictureTest extends MainScreenTestBase {
    @Test
    public void aCameraAnswerWithoutAPictureLeavesThePhotoScreen() throws Exception {
        GLActivity gl = mainScreen("pia");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        Application app = RuntimeEnvironment.getApplication();
        PhotoTest.openPhotoScreen(gl);
        AppHost.answer(gl, "android.media.action.IMAGE_CAPTURE", camera -> { }, null);
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("TakePhotoFragment") == null);

        assertNull("the photo screen went back", gl.getSupportFragmentManager().findFragmentByTag("TakePhotoFragment"));
        assertNull("nothing is uploaded", shadowOf(app).peekNextStartedService());
        assertEquals("no pearl is added", 1, AppHost.titlesOnGateway(root.getId()).size());
    }
}
