package com.lansano.pearldroid;

import static org.junit.Assert.assertNotNull;

import app.core.SessionManager;
import app.net.CookieStore;
import app.state.UserCache;
import com.lansano.pearldroid.ui.gl.GLActivity;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** The start of a main-screen test (one per class): a fresh gateway, nobody signed in, frames paused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class MainScreenTestBase {
    GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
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

    /** A new user's session stored, then the launch, the automatic login and the main screen on the root tree. */
    static GLActivity mainScreen(String name) throws Exception {
        GLActivity gl = AppHost.launch(name);
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        assertNotNull("the main screen shows a tree", SessionManager.instance.eventBus.getCurrentPage());
        return gl;
    }
}
