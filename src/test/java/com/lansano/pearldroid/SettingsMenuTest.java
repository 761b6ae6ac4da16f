package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.core.SessionManager;
import app.net.CookieStore;
import app.panel.PanelState;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The main screen's settings menu, opened from the navigation bar, and what its entries open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] intent = new Intent[1];
        AppHost.waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** A new user with a stored session, launched: the main screen. */
    private static GLActivity mainScreen(String name) throws Exception {
        AppHost.call("createAccount", name, "secret1", name + "@example.org", null, 1, null);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Activity automaticLogin = Robolectric.buildActivity(AutomaticLoginActivity.class, next(launch)).setup().get();
        return Robolectric.buildActivity(GLActivity.class, next(automaticLogin)).setup().get();
    }

    private static void openMenu(GLActivity gl) throws InterruptedException {
        gl.findViewById(R.id.navigation_pearls_button).performClick();
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
    }

    @Test
    public void menuOpensAndItsEntriesOpenTheirScreens() throws Exception {
        GLActivity gl = mainScreen("menu");
        openMenu(gl);
        assertEquals(PanelState.OPENED, gl.menuController.state);
        AppHost.show(gl, "settings-menu");
        for (int id : new int[] {R.id.settings_menu_item_view_6, R.id.settings_menu_item_view_5, R.id.settings_menu_item_view_3, R.id.settings_menu_item_view_9, R.id.settings_menu_item_view_7}) {
            openMenu(gl);
            Object before = SessionManager.instance.executor.currentController;
            assertTrue(gl.findViewById(id).performClick());
            AppHost.waitFor(() -> SessionManager.instance.executor.currentController != before);
            System.out.println("ENTRY " + gl.getResources().getResourceEntryName(id) + " -> " + SessionManager.instance.executor.currentController + " state " + gl.menuController.state);
        }
    }
}
