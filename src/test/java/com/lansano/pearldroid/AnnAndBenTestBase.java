package com.lansano.pearldroid;

import com.lansano.api.amf.user.UserAmf;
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

    @After
    public void stopGateway() throws InterruptedException {
        AppHost.endCalls();
        gateway.stop();
    }
}
