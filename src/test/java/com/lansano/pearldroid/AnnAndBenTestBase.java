package com.lansano.pearldroid;

import app.core.SessionManager;
import app.net.CookieStore;
import app.panel.PanelState;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

/** The start of the navigation bar's tests: a fresh gateway where ann and ben did what AppHost.annAndBen says. */
abstract class AnnAndBenTestBase {
    private GatewayServer gateway;
    /** {ann, ben}. */
    UserAmf[] annAndBen;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        AppHost.signOut();
        annAndBen = AppHost.annAndBen();
    }

    /** ann lets ben into her team (her root tree is his space); his main screen, once it knows the space, with the bar's menu open. */
    GLActivity benInAnnsTeamWithTheMenuOpen() throws Exception {
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", annAndBen[1].userId);
        GLActivity gl = AppHost.mainScreenOf("ben");
        AppHost.waitFor(() -> SessionManager.instance.currentUser.hasSpaces());
        gl.findViewById(R.id.navigation_pearls_button).performClick();
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        return gl;
    }

    @After
    public void stopGateway() throws InterruptedException {
        AppHost.endCalls();
        gateway.stop();
    }
}
