package com.lansano.pearldroid;

import app.core.SessionManager;
import app.net.CookieStore;
import app.state.UserCache;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start of a test against the gateway: a fresh gateway, nobody signed in, no graph left from another test. */
@RunWith(RobolectricTestRunner.class)
abstract class GatewayTestBase {
    GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
        UserCache.instance.entries.clear();
        SessionManager.instance.mediaManager = null;
    }

    @After
    public void stopGateway() throws InterruptedException {
        SessionManager.instance.logout();
        AppHost.endCalls();
        gateway.stop();
        UserCache.instance.entries.clear();
    }
}
