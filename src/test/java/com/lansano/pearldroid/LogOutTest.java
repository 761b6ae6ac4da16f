package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amf.service.AmfServiceClient;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import app.background.BackgroundTask;
import app.background.NetworkExecutor;
import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.editor.NodeInfoController;
import app.geometry.Point2;
import app.net.CookieStore;
import app.pincode.PinCodeDialog;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.add.web.page.PageBrowserActivity;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Signing out, from the main screen's menu or by a third wrong PIN, while the app's calls are in flight or its screens open. */
public class LogOutTest extends MainScreenTestBase {
    /** Log out while the sync's call waits on a slow line: once it ends, every network slot is free and the next user's calls are answered. */
    @Test
    public void logOutWithASyncInFlightLeavesTheNetworkToTheNextUser() throws Exception {
        noaWithAPageAndLou();
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("lou");
        GLActivity gl = main.get();
        AppHost.settleGraph();
        AppHost.endCalls();
        AtomicInteger slots = (AtomicInteger) NetworkExecutor.INSTANCE.owner;
        int free = slots.get();
        CountDownLatch line = AppHost.holdCalls();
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

    /**
     * Log out while My Activity's list, a call that keeps its connection's cookies, waits on the wire for its answer:
     * its answer, come after, does not bring the session's cookie back, and the next launch asks who signs in.
     */
    @Test
    public void logOutWithAListOnTheWireLeavesNoSessionForTheNextLaunch() throws Exception {
        noaWithAPageAndLou();
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("lou");
        GLActivity gl = main.get();
        AppHost.settleGraph();
        AppHost.endCalls();
        CountDownLatch line = holdGateway();
        AppHost.tapShown(gl, R.id.xMyActivityButton);
        AppHost.waitFor(() -> started("getMyNetworkInitialList"));
        SettingsMenuTest.openMenu(gl);
        assertTrue(gl.findViewById(R.id.settings_logout_button).performClick());
        Intent launch = AppHost.next(gl);
        main.pause().stop().destroy();
        line.countDown();
        AppHost.endCalls();
        assertNull(CookieStore.instance.getAuthToken());
        LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        assertEquals(SlideshowActivity.class.getName(), AppHost.next(start).getComponent().getClassName());
    }

    /**
     * noa, with a PIN, opens her page's window and, the gateway out of reach, the page in the in-app browser from its
     * placeholder; three wrong PINs there sign her out. From the launch screen lou signs in and adds a page from her
     * add button: noa's page window is not left the session's open screen.
     */
    @Test
    public void afterAPinSignOutInTheBrowserTheNextUserAddsAPageFromTheAddButton() throws Exception {
        noaWithAPageAndLou();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("noa");
        GLActivity gl = main.get();
        PreferenceStore.putValue(1357, "PINCODE");
        AppHost.settleGraph();
        TreeNode page = SessionManager.instance.eventBus.getCurrentPage().getRootNode().children.get(0);
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(page) != null);
        String base = ((Properties) SessionManager.instance.httpClient.target).getProperty("website.url");
        AppHost.pointAt("http://127.0.0.1:1/");
        Point2 at = AppHost.onScreen(page);
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        AppHost.touch(gl.surfaceView, now, now + 50, MotionEvent.ACTION_UP, at.x, at.y);
        AppHost.waitFor(() -> SessionManager.instance.executor.currentController instanceof NodeInfoController);
        NodeInfoController window = (NodeInfoController) SessionManager.instance.executor.currentController;
        AppHost.waitFor(() -> window.currentFragment() != null && window.currentFragment().I != null);
        ViewGroup content = window.currentFragment().I.findViewById(R.id.NodeContent);
        AppHost.waitFor(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof ImageView);
        now = SystemClock.uptimeMillis();
        AppHost.touch(content.getChildAt(0), now, now, MotionEvent.ACTION_DOWN, 5, 5);
        AppHost.touch(content.getChildAt(0), now, now + 50, MotionEvent.ACTION_UP, 5, 5);
        ActivityController<PageBrowserActivity> browser = Robolectric.buildActivity(PageBrowserActivity.class, AppHost.next(gl));
        AppHost.pointAt(base);
        PinCodeTest.cover(main, browser);
        PinCodeDialog asked = AppHost.pinDialog(browser.get());
        for (String pin : new String[] {"2468", "1111", "0000"}) {
            AppHost.typePin(asked, pin);
        }
        assertEquals("Wrong PIN code: you are logged out.", PinCodeTest.message(asked));
        PinCodeTest.uncover(main, browser);
        AppHost.endCalls();
        assertNull(SessionManager.instance.currentUser);
        Intent launch = AppHost.next(gl);
        main.pause().stop().destroy();

        GLActivity next = SettingsMenuTest.logIn(launch, "lou");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        AddPageBrowserFragment form = WebPageTest.loadInForm(next, "example.org/after-pin");
        AddPageState state = form.controller;
        form.getView().findViewById(R.id.webpage_nav_tree_select).performClick();
        AppHost.waitFor(() -> state.created && SessionManager.instance.mediaManager.drawn(state.pearl) != null);
        assertNotNull("the page is drawn", SessionManager.instance.mediaManager.drawn(state.pearl));
        assertTrue(AppHost.titlesOnGateway(root.getId()).contains(shadowOf(form.webView).getLastLoadedUrl()));
        SettingsMenuTest.leave(next);
    }

    /** noa, with a page in her tree, and lou, whose tree is empty. */
    private static void noaWithAPageAndLou() throws InterruptedException {
        UserAmf noa = (UserAmf) AppHost.call("createAccount", "noa", "secret1", "noa@example.org", null, 1, null);
        AppHost.call("createPearl", noa, "http://example.org/noa", noa.userWorldId, null);
        AppHost.call("createAccount", "lou", "secret1", "lou@example.org", null, 1, null);
    }

    /** The gateway held: the stand-in answers each call under its store's lock, which a thread keeps until the latch given back is counted down. */
    private CountDownLatch holdGateway() throws InterruptedException {
        Object store = ReflectionHelpers.getField(gateway.services, "store");
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch line = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (store) {
                held.countDown();
                try {
                    line.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
        return line;
    }

    /** Whether the call to method has started: its start is reported just before it reads the session's cookies. */
    private static boolean started(String method) {
        synchronized (BackgroundTask.executed) {
            for (BackgroundTask task : BackgroundTask.executed) {
                if (task instanceof AmfServiceClient && ((AmfServiceClient) task).methodName.endsWith(method)
                        && ((AmfServiceClient) task).callContext.downloadId != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
