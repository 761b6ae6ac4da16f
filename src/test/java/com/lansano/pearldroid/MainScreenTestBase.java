package com.lansano.pearldroid;

import static org.junit.Assert.assertNotNull;

import app.core.SessionManager;
import com.lansano.pearldroid.ui.gl.GLActivity;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** The start of a main-screen test (one per class): as a gateway test's, with the frames paused. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class MainScreenTestBase extends GatewayTestBase {
    @Before
    public void pauseFrames() {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
    }

    /** A new user's session stored, then the launch, the automatic login and the main screen on the root tree. */
    static GLActivity mainScreen(String name) throws Exception {
        GLActivity gl = AppHost.launch(name);
        // The main screen's first tree comes after its account's load (a chain of gateway calls): waited for again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        }
        assertNotNull("the main screen shows a tree", SessionManager.instance.eventBus.getCurrentPage());
        return gl;
    }
}
