package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.background.NetworkExecutor;
import app.core.SessionManager;
import app.tree.view.SyncManager;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Logging out from the main screen's menu while the app's calls are in flight. */
public class LogOutTest extends MainScreenTestBase {
    /** Log out while the sync's call waits on a slow line: once it ends, every network slot is free and the next user's calls are answered. */
    @Test
    public void logOutWithASyncInFlightLeavesTheNetworkToTheNextUser() throws Exception {
        UserAmf noa = (UserAmf) AppHost.call("createAccount", "noa", "secret1", "noa@example.org", null, 1, null);
        AppHost.call("createPearl", noa, "http://example.org/noa", noa.userWorldId, null);
        AppHost.call("createAccount", "lou", "secret1", "lou@example.org", null, 1, null);
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("lou");
        GLActivity gl = main.get();
        AppHost.settleGraph();
        AppHost.endCalls();
        ThreadPoolExecutor calls = NetworkExecutor.INSTANCE.executor;
        AtomicInteger slots = (AtomicInteger) NetworkExecutor.INSTANCE.owner;
        int free = slots.get();
        CountDownLatch line = new CountDownLatch(1);
        for (int i = 0; i < calls.getMaximumPoolSize(); i++) {
            calls.execute(() -> {
                try {
                    line.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        SyncManager.syncController.synchronize();
        assertTrue("the sync's call waits", slots.get() > free);
        SettingsMenuTest.openMenu(gl);
        assertTrue(gl.findViewById(R.id.settings_logout_button).performClick());
        Intent launch = AppHost.next(gl);
        main.pause().stop().destroy();
        line.countDown();
        AppHost.endCalls();
        assertEquals("no slot is kept", free, slots.get());

        GLActivity next = SettingsMenuTest.logIn(launch, "noa");
        assertEquals(List.of("http://example.org/noa"), AppHost.titles(SessionManager.instance.eventBus.getCurrentPage()));
        SettingsMenuTest.leave(next);
    }
}
