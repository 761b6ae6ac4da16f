package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import app.billing.ui.GoPremiumController;
import app.billing.ui.PurchaseFragment;
import app.billing.ui.PurchaseStep;
import app.callbacks2.TaskCallback;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.dispatch3.MultiTypeWorker;
import app.net.CookieStore;
import app.pincode.PinCodeDialog;
import app.state.UserSpaces;
import com.lansano.pearldroid.ui.share.ShareActivity;
import gateway.GatewayServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Going premium with the billing stand-in (which answers unpaid), and the PIN lock of the screens
 * a user returns to (PincodeActivity), both through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumAndPinTest {
    private static final String PIN_DIALOG = "PincodeDialogFragment";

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

    /** The share screen, opened with a web page to share, once it has logged in by itself. */
    private static ActivityController<ShareActivity> share() throws InterruptedException {
        Intent page = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "see http://example.org/page");
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, page).setup();
        AppHost.waitFor(() -> SessionManager.instance.currentUser != null);
        assertNotNull("logged in", SessionManager.instance.currentUser);
        return share;
    }

    private static ShareActivity open() throws InterruptedException {
        return share().get();
    }

    /**
     * The purchase screen as the promo's go-premium button opens it (ClickHandler): billing never
     * connects, so no offer can be bought and the user stays unpaid.
     */
    @Test
    public void askingToBuyLeavesTheUserUnpaid() throws Exception {
        ActivityController<ShareActivity> share = share();
        ShareActivity host = share.get();
        SessionManager.instance.executor.showPickerFragment(6, 1, host);
        shadowOf(Looper.getMainLooper()).idle();
        GoPremiumController offer = (GoPremiumController) SessionManager.instance.executor.currentController;

        PurchaseFragment screen = host.getSupportFragmentManager().findFragmentByTag("GoPremiumFragment");
        assertNotNull("the purchase screen is shown", screen);
        assertTrue("the prices are refused", offer.reloadRequested);
        assertFalse(offer.billingConnected || offer.pricesLoaded || offer.validationSucceeded);
        assertNull("no offer can be bought", offer.skuDetails);
        assertNull("no billing connection is kept", MultiTypeWorker.sharedInstance);
        assertEquals(PurchaseStep.ERROR, screen.currentStep);
        TextView error = screen.panelContainer.findViewById(R.id.error_text);
        assertEquals(host.getString(R.string.price_retrieval_error), error.getText().toString());

        // Still unpaid, so privacy (a premium feature) stays refused.
        UserSpaces user = SessionManager.instance.currentUser;
        assertNull(user.premiumInfo);
        assertFalse(user.isPremium());
        assertFalse(user.isPremium());
        assertFalse(user.hasPrivacyAccess());
        // and sharing while offline (premium only) is refused with the free plan's promo.
        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        share.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the free plan's promo", host.getSupportFragmentManager().findFragmentByTag("ClientPromoDialog"));
    }

    /** The settings' PIN dialog stores a PIN entered twice; a screen opened later asks for it. */
    @Test
    public void aPinIsAskedOnReturnAndAWrongOneRefused() throws Exception {
        ShareActivity first = open();
        assertNull("no PIN, no prompt", first.getSupportFragmentManager().findFragmentByTag(PIN_DIALOG));

        // As the settings' PincodeClickListener opens it.
        boolean[] set = new boolean[1];
        PinCodeDialog.newInstance(1, new TaskCallback() {
            public void onFinish() { set[0] = true; }
            public void onCancel() { }
        }).e0(first.getSupportFragmentManager(), PIN_DIALOG);
        PinCodeDialog dialog = AppHost.pinDialog(first);
        AppHost.typePin(dialog, "1234");
        AppHost.typePin(dialog, "1234");
        assertTrue("the settings hear that the PIN is set", set[0]);
        assertEquals(1234, PreferenceStore.getValue(-1, "PINCODE"));

        // Back in the app: the next screen asks for it; a wrong PIN is refused, the right one lets in.
        ShareActivity back = open();
        dialog = AppHost.pinDialog(back);
        AppHost.typePin(dialog, "4321");
        assertNotNull("a wrong PIN is refused", back.getSupportFragmentManager().findFragmentByTag(PIN_DIALOG));
        assertEquals(back.getString(R.string.pincode_last_n_chances, 2), message(dialog));
        AppHost.typePin(dialog, "1234");
        assertNull(back.getSupportFragmentManager().findFragmentByTag(PIN_DIALOG));
        assertFalse("the right PIN lets the user in", back.isFinishing());

        // Three wrong PINs close the screen.
        ShareActivity locked = open();
        dialog = AppHost.pinDialog(locked);
        AppHost.typePin(dialog, "0000");
        AppHost.typePin(dialog, "1111");
        AppHost.typePin(dialog, "2222");
        assertTrue("three wrong PINs close the screen", locked.isFinishing());
        assertNull("and end the session", CookieStore.instance.getAuthToken());
    }

    /** Setting a PIN: a confirmation that differs stores nothing and starts again. */
    @Test
    public void aMismatchedConfirmationStoresNoPin() throws Exception {
        ShareActivity host = open();
        PinCodeDialog.newInstance(1, null).e0(host.getSupportFragmentManager(), PIN_DIALOG);
        PinCodeDialog dialog = AppHost.pinDialog(host);
        AppHost.typePin(dialog, "1234");
        for (char c : "5678".toCharArray()) {
            AppHost.pinKey(dialog, KeyEvent.KEYCODE_0 + c - '0');
        }
        assertEquals(host.getString(R.string.pincode_rejected_mismatch), message(dialog));
        assertNull(dialog.confirmPin);
        assertEquals(-1, PreferenceStore.getValue(-1, "PINCODE"));
        idle(3000);
        assertNotNull("the dialog stays to start again", host.getSupportFragmentManager().findFragmentByTag(PIN_DIALOG));
    }

    private static String message(PinCodeDialog dialog) {
        return ((TextView) dialog.contentView.findViewById(R.id.dialogMessageText)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
