package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.billing.ui.GoPremiumController;
import app.core.SessionManager;
import app.help.HelpArguments;
import app.settings.SettingsMenuItem;
import app.settings2.SettingsScreen;
import app.tree.NavigationDispatcher;
import controller.fragment.FragmentController;
import app.data.OfflinePearlDao;
import app.net.CookieStore;
import app.resource.PickedMediaType;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import developeroptions.DeveloperOptionsController;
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

    /** Whether a shown view of the screen has text holding part. */
    private static boolean shows(View view, String part) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the menu, clicks the entry and waits until its screen is the current one. */
    private static FragmentController open(GLActivity gl, int entry, Class<?> screen) throws InterruptedException {
        openMenu(gl);
        assertTrue(gl.findViewById(entry).performClick());
        NavigationDispatcher executor = SessionManager.instance.executor;
        AppHost.waitFor(() -> screen.isInstance(executor.currentController) && gl.menuController.state == PanelState.CLOSED);
        assertEquals(PanelState.CLOSED, gl.menuController.state);
        return executor.currentController;
    }

    @Test
    public void menuEntriesOpenTheirScreensAndLogOutLeadsToTheLaunch() throws Exception {
        GLActivity gl = mainScreen("menu");
        open(gl, R.id.settings_menu_item_view_6, HelpArguments.class);
        open(gl, R.id.settings_menu_item_view_5, GoPremiumController.class);
        assertEquals(SettingsMenuItem.FEEDBACK, ((SettingsScreen) open(gl, R.id.settings_menu_item_view_3, SettingsScreen.class)).type);
        // Pearl via email names the user's own address, read from his settings on the gateway.
        SettingsScreen email = (SettingsScreen) open(gl, R.id.settings_menu_item_view_9, SettingsScreen.class);
        assertEquals(SettingsMenuItem.PEARL_VIA_EMAIL, email.type);
        AppHost.waitFor(() -> shows(gl.getWindow().getDecorView(), "from menu@example.org"));
        assertTrue(shows(gl.getWindow().getDecorView(), "from menu@example.org"));

        openMenu(gl);
        assertTrue(gl.findViewById(R.id.settings_logout_button).performClick());
        Intent launch = next(gl);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertNull(SessionManager.instance.currentUser);
    }

    /** The offline pearls the app keeps, as its DAO reads them. */
    private static int offlinePearls(Activity activity) {
        OfflinePearlDao pearls = OfflinePearlDao.getInstance(activity);
        pearls.openDatabase();
        try {
            return pearls.findAll().size();
        } finally {
            pearls.close2();
        }
    }

    @Test
    public void developerOptionsOpenFromTheMenuAndClearTheOfflinePearls() throws Exception {
        GLActivity gl = mainScreen("dev");
        OfflinePearlDao pearls = OfflinePearlDao.getInstance(gl);
        pearls.openDatabase();
        try {
            pearls.insertPearl("kept offline", new ResourceInfo(Uri.parse("file:///notes/a.txt"), "a.txt", PickedMediaType.DOCUMENT, 3), 2, false);
        } finally {
            pearls.close2();
        }
        assertEquals(1, offlinePearls(gl));

        openMenu(gl);
        assertTrue(gl.findViewById(R.id.settings_developer_options_button).performClick());
        AppHost.waitFor(() -> gl.findViewById(R.id.sync_clear_cache_button) != null);
        System.out.println("DEV " + SessionManager.instance.executor.currentController);
        assertTrue(gl.findViewById(R.id.sync_clear_cache_button).performClick());
        AppHost.waitFor(() -> offlinePearls(gl) == 0);
        assertEquals(0, offlinePearls(gl));
    }
}
