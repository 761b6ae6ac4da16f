package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.net.CookieStore;
import app.panel.PanelState;
import app.pincode.PinCodeDialog;
import app.settings.SettingsMenuItem;
import app.settings2.SettingsScreen;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.ShareWebPageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A member of a team (a user with a space) sets a PIN on the settings star's PIN page, the share
 * screen then asks for it, and he removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PinCodeTest extends AnnAndBenTestBase {
    @Test
    public void aTeamMemberSetsAPinTheShareScreenAsksForAndRemovesIt() throws Exception {
        GLActivity gl = benInAnnsTeamWithTheMenuOpen();
        AppHost.finger(gl.findViewById(R.id.settings_application_button));
        VelnoLixFragment star = AppHost.fragment(gl, "VelnoLixFragment$ApplicationSettings");
        AppHost.waitFor(() -> star.branchTable.getChildCount() > 0 && !star.animating);
        AppHost.pick(gl, star, R.string.application_settings_settings_menu_item_4, new ArrayList<>());
        AppHost.waitFor(() -> gl.findViewById(R.id.pincode_on) != null);
        assertEquals(SettingsMenuItem.PINCODE, ((SettingsScreen) SessionManager.instance.executor.currentController).type);
        // The page says when the PIN is asked.
        ArrayList<View> said = new ArrayList<>();
        gl.getWindow().getDecorView().findViewsWithText(said,
                "Ask for a PIN code when something is shared into the app or a page opens in its browser", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(said.get(0).isShown());

        // A confirmation that differs stores nothing and starts again; the same PIN twice is stored.
        AppHost.finger(gl.findViewById(R.id.pincode_on));
        PinCodeDialog dialog = AppHost.pinDialog(gl);
        // Each step says what to type: a new PIN, then the same again.
        assertEquals(gl.getString(R.string.pincode_text_new), message(dialog));
        // The key field touched by a finger asks for the keyboard; each digit typed shows its dot, none before it.
        assertTrue(shadowOf((InputMethodManager) gl.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        int[] digits = {R.id.firstDigitLayout, R.id.secondDigitLayout, R.id.thirdDigitLayout, R.id.fourthDigitLayout};
        // The dots lie in one row, and the dialog keeps its height as they show.
        int height = dialog.contentView.getRootView().getHeight();
        int[] at = new int[2];
        int top = -1;
        for (int i = 0; i < 4; i++) {
            View dot = dialog.contentView.findViewById(digits[i]).findViewById(R.id.pincodeFormDot);
            assertFalse("dot " + (i + 1) + " before its digit", dot.isShown());
            AppHost.pinKey(dialog, KeyEvent.KEYCODE_1 + i);
            AppHost.waitFor(() -> !dot.getRootView().isLayoutRequested());
            Rect drawn = new Rect();
            assertTrue("dot " + (i + 1) + ": " + dot, dot.isShown() && dot.getHeight() > 0 && dot.getGlobalVisibleRect(drawn)
                    && drawn.width() == dot.getWidth() && drawn.height() == dot.getHeight());
            dot.getLocationInWindow(at);
            top = i == 0 ? at[1] : top;
            assertEquals("dot " + (i + 1) + "'s top", top, at[1]);
            assertEquals("the dialog's height with " + (i + 1) + " dots", height, dot.getRootView().getHeight());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(gl.getString(R.string.pincode_text_confirm), message(dialog));
        for (char c : "5678".toCharArray()) {
            AppHost.pinKey(dialog, KeyEvent.KEYCODE_0 + c - '0');
        }
        assertEquals(gl.getString(R.string.pincode_rejected_mismatch), message(dialog));
        assertEquals(-1, PreferenceStore.getValue(-1, "PINCODE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        AppHost.typePin(dialog, "1234");
        AppHost.typePin(dialog, "1234");
        assertEquals(1234, PreferenceStore.getValue(-1, "PINCODE"));
        assertEquals(View.VISIBLE, gl.findViewById(R.id.pincode_off).getVisibility());

        // Back on the star, the PIN page checks the PIN once: a wrong one keeps it shut, without a log-out.
        gl.onBackPressed();
        AppHost.waitFor(() -> star.isVisible() && !star.animating);
        AppHost.pick(gl, star, R.string.application_settings_settings_menu_item_4, new ArrayList<>());
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("PincodeDialogFragment") != dialog);
        PinCodeDialog check = AppHost.pinDialog(gl);
        AppHost.typePin(check, "9999");
        assertEquals("Wrong PIN code.", message(check));
        assertNotNull(CookieStore.instance.getAuthToken());
        AppHost.pick(gl, star, R.string.application_settings_settings_menu_item_4, new ArrayList<>());
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("PincodeDialogFragment") != check);
        AppHost.typePin(AppHost.pinDialog(gl), "1234");
        AppHost.waitFor(() -> gl.findViewById(R.id.pincode_off).isShown());

        // Back in the app through the share screen: it asks for the PIN; wrong ones are refused, the right one lets in.
        ShareActivity share = PremiumAndPinTest.share().get();
        PinCodeDialog asked = AppHost.pinDialog(share);
        assertEquals(share.getString(R.string.pincode_text_check), message(asked));
        AppHost.typePin(asked, "4321");
        assertEquals("Tries left: 2", message(asked));
        AppHost.typePin(asked, "4321");
        assertEquals("Tries left: 1", message(asked));
        AppHost.typePin(asked, "1234");
        assertNull(share.getSupportFragmentManager().findFragmentByTag("PincodeDialogFragment"));
        assertFalse("the right PIN lets the user in", share.isFinishing());

        AppHost.finger(gl.findViewById(R.id.pincode_off));
        assertEquals(-1, PreferenceStore.getValue(-1, "PINCODE"));
        assertEquals(View.VISIBLE, gl.findViewById(R.id.pincode_on).getVisibility());
    }

    /**
     * A page shared while ben's Latest additions load: the share screen starts its next one, which comes up over it
     * and asks the PIN. A third wrong PIN there signs him out and ends the share; back in the app, the main screen
     * gives way to the launch screen, from which ann signs in and her My Activity shows.
     */
    @Test
    public void aThirdWrongPinOnAShareScreenLeavesAScreenWhereTheNextUserSignsIn() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // On wifi, as at home: a root tree shown from the cache is refreshed from the gateway meanwhile.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("ben");
        GLActivity gl = main.get();
        // His PIN, as the PIN page stores it.
        PreferenceStore.putValue(1357, "PINCODE");
        gl.findViewById(R.id.navigation_pearls_button).performClick();
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        assertTrue(gl.findViewById(R.id.settings_menu_item_view_7).performClick());
        main.pause().stop();
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see http://example.org/shared"));
        ActivityController<ShareWebPageActivity> top = Robolectric.buildActivity(ShareWebPageActivity.class,
                AppHost.next(share.setup().get()));
        cover(share, top);
        PinCodeDialog asked = AppHost.pinDialog(top.get());
        for (String pin : new String[] {"2468", "1111", "0000"}) {
            AppHost.typePin(asked, pin);
        }
        assertEquals("Wrong PIN code: you are logged out.", message(asked));
        assertTrue(top.get().isFinishing());
        uncover(share, top);
        AppHost.endCalls();
        assertNull(SessionManager.instance.currentUser);

        main.restart().resume();
        Intent launch = AppHost.next(gl);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(gl.isFinishing());
        main.pause().stop().destroy();
        GLActivity next = SettingsMenuTest.logIn(launch, "ann");
        AppHost.tapShown(next, R.id.xMyActivityButton);
        List<String> activity = AppHost.titles(AppHost.page(tree -> SessionManager.instance.eventBus.description.isMyActivity()));
        assertTrue(activity.toString(), activity.contains("ben commented: Nice page"));
        assertEquals(List.of(), uncaught);
        SettingsMenuTest.leave(next);
    }

    /**
     * As Android shows the screen that below started: it comes up over below, which stops; a screen the manifest
     * keeps out of the history (noHistory) is then closed.
     */
    static void cover(ActivityController<? extends Activity> below, ActivityController<? extends Activity> top)
            throws Exception {
        below.pause();
        top.setup();
        below.stop();
        Activity screen = below.get();
        if ((screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
            screen.finish();
            below.destroy();
        }
    }

    /** As Android closes the finishing top: the screen below it comes back, unless closed, and top goes. */
    static void uncover(ActivityController<? extends Activity> below, ActivityController<? extends Activity> top) {
        top.pause();
        if (!below.get().isFinishing()) {
            below.restart().resume().postResume();
        }
        top.stop().destroy();
    }

    static String message(PinCodeDialog dialog) {
        return ((TextView) dialog.contentView.findViewById(R.id.dialogMessageText)).getText().toString();
    }
}
