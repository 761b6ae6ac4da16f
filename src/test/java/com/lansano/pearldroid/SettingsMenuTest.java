package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import actions.ActionQueue;
import app.billing.ui.GoPremiumController;
import app.billing.ui.PurchaseFragment;
import app.billing.ui.PurchaseStep;
import app.core.SessionManager;
import app.dispatch3.MultiTypeWorker;
import app.help.HelpArguments;
import app.help.HelpPageFragment;
import app.settings.SettingsMenuItem;
import app.settings2.SettingsScreen;
import app.settings2.WebViewScreen;
import app.promo.PromoDialog;
import app.promo.PromoPromptType;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;
import app.tree.TeamNode;
import app.velnolix.VelnoLixController;
import app.velnolix.VelnoLixFragment;
import controller.fragment.FragmentController;
import app.data.OfflinePearlDao;
import app.net.CookieStore;
import app.pincode.MessageDialog;
import app.resource.PickedMediaType;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import developeroptions.DeveloperOptionsController;
import app.panel.PanelState;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import com.lansano.api.amf.user.UserAmf;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
    public void stopGateway() throws InterruptedException {
        // The graph's running action ends (or times out) on this test's looper, not on the next one's.
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        AppHost.endCalls();
        gateway.stop();
    }

    static void openMenu(GLActivity gl) throws InterruptedException {
        gl.findViewById(R.id.navigation_pearls_button).performClick();
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
    }

    /** The shown text view of the screen whose text holds part, or null. */
    private static TextView showing(View view, String part) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = showing(((ViewGroup) view).getChildAt(i), part);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown views under view that take a click and have nobody to hear it (text fields aside). */
    static List<Integer> deadEntries(View view) {
        List<Integer> dead = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view.isClickable() && !view.hasOnClickListeners() && !(view instanceof EditText)) {
                dead.add(view.getId());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                dead.addAll(deadEntries(((ViewGroup) view).getChildAt(i)));
            }
        }
        return dead;
    }

    /** The view (a menu's entry, a form's button) scrolled to view, then a finger down and up on its middle, as the window gets it. */
    static void tap(Activity gl, View view) throws InterruptedException {
        // A finger comes once the screen is drawn: a screen just opened is laid out by its first frame.
        AppHost.waitFor(() -> view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            gl.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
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
        GLActivity gl = AppHost.launch("menu");
        // Back with the menu open closes it, as its button (a back arrow meanwhile) does; the main screen stays.
        openMenu(gl);
        gl.onBackPressed();
        AppHost.waitFor(() -> gl.menuController.state == PanelState.CLOSED);
        assertEquals(PanelState.CLOSED, gl.menuController.state);
        assertFalse(gl.isFinishing());
        open(gl, R.id.settings_menu_item_view_6, HelpArguments.class);
        // The help screen shows its pages over the main screen, its bar too, and below them its Back, drawn whole in
        // the window: a tap on it steps back a page, and on the first page closes the help before the menu opens
        // again. No shown button of it is dead.
        HelpPageFragment help = AppHost.fragment(gl, "HelpFragment");
        AppHost.waitFor(() -> help.pager.getHeight() > 0);
        assertTrue(help.pager.getHeight() > 0);
        assertEquals(new ArrayList<>(), deadEntries(help.getView().findViewById(R.id.node_info_frame)));
        TextView back = help.getView().findViewById(R.id.editors_button);
        Rect drawn = new Rect();
        assertTrue(back.isShown() && back.getGlobalVisibleRect(drawn) && back.getHeight() > 0);
        assertEquals("Back", back.getText().toString());
        assertEquals(back.getWidth() * back.getHeight(), drawn.width() * drawn.height());
        assertTrue(drawn.bottom <= gl.getWindow().getDecorView().getHeight());
        help.pager.setCurrentPage(1, 0, false, false);
        tap(gl, back);
        AppHost.waitFor(() -> help.pager.getCurrentItem() == 0);
        assertEquals(0, help.pager.getCurrentItem());
        assertNotNull("still open", SessionManager.instance.executor.currentController);
        tap(gl, back);
        AppHost.waitFor(() -> SessionManager.instance.executor.currentController == null);
        assertNull(SessionManager.instance.executor.currentController);
        // Each shown view of the menu that looks like an entry takes a tap; "Upgrade to premium" is the
        // Go premium row's label, and a tap on it opens the purchase page.
        openMenu(gl);
        assertEquals(new ArrayList<>(), deadEntries(gl.menuController.slidingMenu.getMenu()));
        View upgrade = gl.findViewById(R.id.upgrageToPremiumButton);
        assertEquals(R.id.settings_menu_item_view_5, ((View) upgrade.getParent()).getId());
        tap(gl, upgrade);
        AppHost.waitFor(() -> SessionManager.instance.executor.currentController instanceof GoPremiumController
                && gl.menuController.state == PanelState.CLOSED);
        // Billing never connects: no offer can be bought, and the user stays unpaid, privacy (a
        // premium feature) refused.
        GoPremiumController offer = (GoPremiumController) SessionManager.instance.executor.currentController;
        PurchaseFragment page = AppHost.fragment(gl, "GoPremiumFragment");
        AppHost.waitFor(() -> page.currentStep == PurchaseStep.ERROR);
        assertTrue("the prices are refused", offer.reloadRequested);
        assertFalse(offer.billingConnected || offer.pricesLoaded || offer.validationSucceeded);
        assertNull("no offer can be bought", offer.skuDetails);
        assertNull("no billing connection is kept", MultiTypeWorker.sharedInstance);
        assertEquals(PurchaseStep.ERROR, page.currentStep);
        TextView error = page.panelContainer.findViewById(R.id.error_text);
        assertEquals(gl.getString(R.string.price_retrieval_error), error.getText().toString());
        UserSpaces user = SessionManager.instance.currentUser;
        assertNull(user.premiumInfo);
        assertFalse(user.isPremium() || user.hasPrivacyAccess());
        assertEquals(SettingsMenuItem.FEEDBACK, ((SettingsScreen) open(gl, R.id.settings_menu_item_view_3, SettingsScreen.class)).type);
        // Pearl via email names the user's own address, read from his settings on the gateway.
        SettingsScreen email = (SettingsScreen) open(gl, R.id.settings_menu_item_view_9, SettingsScreen.class);
        assertEquals(SettingsMenuItem.PEARL_VIA_EMAIL, email.type);
        AppHost.waitFor(() -> showing(gl.getWindow().getDecorView(), "from menu@example.org") != null);
        assertNotNull(showing(gl.getWindow().getDecorView(), "from menu@example.org"));

        openMenu(gl);
        assertTrue(gl.findViewById(R.id.settings_logout_button).performClick());
        Intent launch = AppHost.next(gl);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertNull(SessionManager.instance.currentUser);
    }

    /** Log out from the menu while the graph still runs the navigation to Latest additions: the next user's main screen works. */
    @Test
    public void logOutWhileANavigationRunsLeavesTheNextUserAWorkingMainScreen() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        UserAmf noa = (UserAmf) AppHost.call("createAccount", "noa", "secret1", "noa@example.org", null, 1, null);
        AppHost.call("createPearl", noa, "http://example.org/noa", noa.userWorldId, null);
        GLActivity gl = AppHost.launch("lou");
        ActionQueue actions = SessionManager.instance.mediaManager.actionQueue;
        openMenu(gl);
        assertTrue(gl.findViewById(R.id.settings_menu_item_view_7).performClick());
        AppHost.page(tree -> tree instanceof TeamNode);
        openMenu(gl);
        assertNotNull("the navigation's actions still run", actions.currentAction);
        assertTrue(gl.findViewById(R.id.settings_logout_button).performClick());

        GLActivity next = logIn(AppHost.next(gl), "noa");
        assertEquals(List.of("http://example.org/noa"), AppHost.titles(SessionManager.instance.eventBus.getCurrentPage()));
        openMenu(next);
        assertTrue(next.findViewById(R.id.settings_menu_item_view_7).performClick());
        assertEquals(List.of("http://example.org/noa"), AppHost.titles(AppHost.page(tree -> tree instanceof TeamNode)));
        AppHost.settleGraph();
        assertNull(actions.currentAction);
        assertEquals(List.of(), uncaught);
        leave(next);
    }

    /** Log out tapped while the menu still slides open, the graph idle: the menu ends its opening, and the next user's main screen works. */
    @Test
    public void logOutTappedWhileTheMenuOpensLeavesTheNextUserAWorkingMainScreen() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        UserAmf noa = (UserAmf) AppHost.call("createAccount", "noa", "secret1", "noa@example.org", null, 1, null);
        AppHost.call("createPearl", noa, "http://example.org/noa", noa.userWorldId, null);
        AppHost.call("createAccount", "kim", "secret1", "kim@example.org", null, 1, null);
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("kim");
        GLActivity gl = main.get();
        AppHost.settleGraph();
        assertNull("the graph is idle", SessionManager.instance.mediaManager.actionQueue.currentAction);
        gl.findViewById(R.id.navigation_pearls_button).performClick();
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENING);
        assertEquals(PanelState.OPENING, gl.menuController.state);
        assertTrue(gl.findViewById(R.id.settings_logout_button).performClick());
        Intent launch = AppHost.next(gl);
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        assertEquals("the menu ended its opening", PanelState.OPENED, gl.menuController.state);
        main.pause().stop().destroy();

        GLActivity next = logIn(launch, "noa");
        openMenu(next);
        assertTrue(next.findViewById(R.id.settings_menu_item_view_7).performClick());
        assertEquals(List.of("http://example.org/noa"), AppHost.titles(AppHost.page(tree -> tree instanceof TeamNode)));
        assertEquals(List.of(), uncaught);
        leave(next);
    }

    /** The user leaves: his screen closes once its graph and the app's calls have ended (the next start gets a new one). */
    static void leave(GLActivity gl) throws InterruptedException {
        AppHost.settleGraph();
        AppHost.endCalls();
        gl.finish();
    }

    /** From the launch screen a sign-out started: the slideshow's log in, then name's (password "secret1"); his main screen at his tree. */
    static GLActivity logIn(Intent launch, String name) throws InterruptedException {
        LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, AppHost.next(start)).setup().get();
        assertTrue(slideshow.findViewById(R.id.slideshow_button).performClick());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppHost.next(slideshow)).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        assertTrue(login.findViewById(R.id.login_button).performClick());
        GLActivity next = Robolectric.buildActivity(GLActivity.class, AppHost.next(login)).setup().get();
        AppHost.page(tree -> tree != null && tree.getDisplayName().equals(name));
        return next;
    }

    /** The current screen's own back button clicked, back to the screen below. */
    private static void back(NavigationDispatcher executor) throws InterruptedException {
        FragmentController page = executor.currentController;
        AppHost.waitFor(() -> page.findFragment() != null && page.findFragment().getView() != null);
        assertTrue(page.findFragment().getView().findViewById(R.id.back_button).performClick());
        AppHost.waitFor(() -> executor.currentController != page);
    }

    /** Opens the application settings star from the menu, unless it is open, and clicks its branch named label. */
    private static void starBranch(GLActivity gl, String label) throws InterruptedException {
        NavigationDispatcher executor = SessionManager.instance.executor;
        if (!(executor.currentController instanceof VelnoLixController)) {
            openMenu(gl);
            assertTrue(gl.findViewById(R.id.settings_application_button).performClick());
        }
        AppHost.waitFor(() -> executor.currentController instanceof VelnoLixController && showing(gl.getWindow().getDecorView(), label) != null);
        // A branch takes clicks once the star's opening animation has played.
        VelnoLixFragment star = (VelnoLixFragment) ((VelnoLixController) executor.currentController).findFragment();
        AppHost.waitFor(() -> !star.animating);
        assertTrue(((View) showing(gl.getWindow().getDecorView(), label).getParent()).performClick());
    }

    @Test
    public void settingsStarOpensItsPagesAndDeletesTheAccountOnlyWithItsPassword() throws Exception {
        AppHost.call("createAccount", "bea", "secret1", "bea@example.org", null, 1, null);
        GLActivity gl = AppHost.launch("ada");
        NavigationDispatcher executor = SessionManager.instance.executor;
        // A free user's offline synchronization is the offline-mode page; notifications, the site's page.
        starBranch(gl, "Offline synchronization");
        AppHost.waitFor(() -> executor.currentController instanceof SettingsScreen);
        assertEquals(SettingsMenuItem.OFFLINE_MODE, ((SettingsScreen) executor.currentController).type);
        back(executor);
        starBranch(gl, "Notifications");
        AppHost.waitFor(() -> executor.currentController instanceof WebViewScreen);
        assertTrue(executor.currentController instanceof WebViewScreen);
        back(executor);

        starBranch(gl, "Delete account");
        AppHost.waitFor(() -> gl.findViewById(R.id.password_field) != null);
        EditText password = gl.findViewById(R.id.password_field);
        assertEquals("To confirm, type your password.", ((TextView) gl.findViewById(R.id.title_text)).getText().toString());
        password.setText("not-it");
        assertTrue(gl.findViewById(R.id.submit_button).performClick());
        AppHost.waitFor(() -> gl.findViewById(R.id.hit_text_label).getVisibility() == View.VISIBLE);
        assertEquals("refused: the hint shows", View.VISIBLE, gl.findViewById(R.id.hit_text_label).getVisibility());
        assertEquals("Wrong password", ((TextView) gl.findViewById(R.id.hit_text_label)).getText().toString());
        assertEquals(Boolean.TRUE, AppHost.call("isUsernameTaken", "ada"));

        password.setText("secret1");
        assertTrue(gl.findViewById(R.id.submit_button).performClick());
        Intent launch = AppHost.next(gl);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("the account is gone", Boolean.FALSE, AppHost.call("isUsernameTaken", "ada"));

        // In the same start the slideshow's login refuses ada, then lets bea in, whose settings star opens.
        LaunchActivity start = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, AppHost.next(start)).setup().get();
        assertTrue(slideshow.findViewById(R.id.slideshow_button).performClick());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppHost.next(slideshow)).setup().get();
        for (String name : new String[] {"ada", "bea"}) {
            ((EditText) login.findViewById(R.id.username)).setText(name);
            ((EditText) login.findViewById(R.id.password)).setText("secret1");
            assertTrue(login.findViewById(R.id.login_button).performClick());
            if (name.equals("ada")) {
                MessageDialog refused = AppHost.fragment(login, "LoginActivity");
                ((AlertDialog) refused.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
                assertNull("ada's login leads nowhere", shadowOf(login).getNextStartedActivity());
            }
        }
        GLActivity next = Robolectric.buildActivity(GLActivity.class, AppHost.next(login)).setup().get();
        AppHost.page(tree -> tree != null && tree.getDisplayName().equals("bea"));
        starBranch(next, "Offline synchronization");
        AppHost.waitFor(() -> executor.currentController instanceof SettingsScreen);
        assertEquals(SettingsMenuItem.OFFLINE_MODE, ((SettingsScreen) executor.currentController).type);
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
        GLActivity gl = AppHost.launch("dev");
        OfflinePearlDao pearls = OfflinePearlDao.getInstance(gl);
        pearls.openDatabase();
        try {
            pearls.insertPearl("kept offline", new ResourceInfo(Uri.parse("file:///notes/a.txt"), "a.txt", PickedMediaType.DOCUMENT, 3), 2, false);
        } finally {
            pearls.close2();
        }
        assertEquals(1, offlinePearls(gl));

        // The page's "Clear items made offline", far down its rows, touched where drawn (the page scrolled to it).
        openMenu(gl);
        AppHost.finger(gl.findViewById(R.id.settings_developer_options_button));
        AppHost.waitFor(() -> gl.findViewById(R.id.sync_clear_cache_button) != null);
        // A cache toggle says what it turns off: a finger turns the business cache's reads off, a second on again.
        ToggleButton reads = gl.findViewById(R.id.cache_toggle_read);
        assertEquals("Business cache reads: on", reads.getText().toString());
        AppHost.fingerNow(reads);
        assertEquals("Business cache reads: off", reads.getText().toString());
        assertTrue(SessionManager.instance.httpClient.getBooleanProperty("business.cache.read.disabled"));
        AppHost.fingerNow(reads);
        assertEquals("Business cache reads: on", reads.getText().toString());
        AppHost.fingerNow(gl.findViewById(R.id.sync_clear_cache_button));
        AppHost.waitFor(() -> offlinePearls(gl) == 0);
        assertEquals(0, offlinePearls(gl));
    }

    @Test
    public void theLaunchPromptTheGatewayNamesShowsOnTheMainScreen() throws Exception {
        System.setProperty("gateway.prompt", String.valueOf(PromoPromptType.PREMIUM.code));
        try {
            GLActivity gl = AppHost.launch("ida");
            // The premium prompt shows what the gateway sends: its title, the user's storage and its button.
            PromoDialog prompt = AppHost.fragment(gl, "PromoDialog");
            AppHost.waitFor(() -> prompt.getView() != null);
            assertEquals("Go premium", ((TextView) prompt.getView().findViewById(R.id.client_promo_text_view_2)).getText().toString());
            assertEquals("Your trees use 0.0 KB of your 1024 KB. Premium gives you more space.",
                    ((TextView) prompt.getView().findViewById(R.id.client_promo_text_view)).getText().toString());
            TextView button = prompt.getView().findViewById(R.id.client_promo_button0);
            assertEquals("Go premium", button.getText().toString());
            assertTrue(button.performClick());
            AppHost.waitFor(() -> SessionManager.instance.executor.currentController instanceof GoPremiumController);
            assertTrue(SessionManager.instance.executor.currentController instanceof GoPremiumController);
        } finally {
            System.clearProperty("gateway.prompt");
        }
    }
}
