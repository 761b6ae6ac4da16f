package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import app.avatar.CustomizeBackgroundController;
import app.core.SessionManager;
import app.state.UserCache;
import app.state.UserSpaces;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A tree's background picked on its background screen and uploaded (BackgroundUploadService,
 * s/background/upload) to the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        AppHost.signOut();
        // A fresh start, though the process outlives each test: the main screen builds its graph anew.
        SessionManager.instance.mediaManager = null;
    }

    @After
    public void stopGateway() {
        SessionManager.instance.logout();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

    @Test
    public void aTreeBackgroundIsUploadedToTheGateway() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("vera");
        GLActivity gl = AppHost.mainScreen();
        // Android binds the upload service the background screen asks for.
        Application app = RuntimeEnvironment.getApplication();
        BackgroundUploadService service = Robolectric.buildService(BackgroundUploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundUploadService.class), service.onBind(null));

        // The root tree's background screen (the edit star's background item), its gallery button.
        SessionManager.instance.executor.pushFragmentController(gl, new CustomizeBackgroundController(me.getUserWorld().tree.getRootNode()));
        AppHost.waitFor(() -> gl.findViewById(android.R.id.button2) != null);
        // The gallery gives back a picture: it is uploaded at once.
        AppHost.pickFromGallery(gl, "sky.png");
        AppHost.waitFor(() -> !gateway.avatars.isEmpty());
        assertEquals("the gateway has the background", 1, gateway.avatars.size());
    }
}
