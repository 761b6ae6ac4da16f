package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.net.CookieStore;
import app.pincode.PinCodeDialog;
import com.lansano.pearldroid.ui.share.ShareActivity;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The share screen (a PincodeActivity, entered from another app's share) for a free user: the
 * premium check of sharing offline, and the PIN lock's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumAndPinTest {
    private GatewayServer gateway;

    /** A signed-up user whose session is stored, so the screens log in by themselves; no PIN yet. */
    @Before
    public void signUp() throws Exception {
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
        PreferenceStore.remove("PINCODE");
        AppHost.call("createAccount", "carol", "secret3", "carol@example.org", null, 1, null);
        assertNotNull("the session cookie is stored", CookieStore.instance.getAuthToken());
    }

    @After
    public void stopGateway() throws InterruptedException {
        AppHost.endCalls();
        gateway.stop();
    }

    /**
     * The share screen, opened with a web page to share, once it has logged in by itself and its
     * account's load has been answered (a session ended before that answer leaves it no user).
     */
    static ActivityController<ShareActivity> share() throws InterruptedException {
        Intent page = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see http://example.org/page");
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, page).setup();
        AppHost.waitFor(() -> SessionManager.instance.currentUser != null);
        AppHost.endCalls();
        assertNotNull("logged in", SessionManager.instance.currentUser);
        return share;
    }

    /** Sharing while offline is a premium feature: back on the share screen offline, a free user gets the free plan's promo. */
    @Test
    public void sharingOfflineIsRefusedToAFreeUser() throws Exception {
        ActivityController<ShareActivity> share = share();
        ShareActivity host = share.get();
        assertNotNull("online, the share goes on to its next step", AppHost.next(host));
        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        share.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the free plan's promo", host.getSupportFragmentManager().findFragmentByTag("ClientPromoDialog"));
    }

    /** With a PIN stored by the settings, three wrong PINs on the share screen close it and end the session. */
    @Test
    public void threeWrongPinsCloseTheScreenAndEndTheSession() throws Exception {
        PreferenceStore.putValue(1234, "PINCODE");
        ShareActivity locked = share().get();
        PinCodeDialog dialog = AppHost.pinDialog(locked);
        AppHost.typePin(dialog, "0000");
        AppHost.typePin(dialog, "1111");
        AppHost.typePin(dialog, "2222");
        assertEquals("Wrong PIN code: you are logged out.", PinCodeTest.message(dialog));
        assertTrue("three wrong PINs close the screen", locked.isFinishing());
        assertNull("and end the session", CookieStore.instance.getAuthToken());
    }
}
