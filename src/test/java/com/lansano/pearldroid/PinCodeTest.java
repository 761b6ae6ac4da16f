package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.pincode.PinCodeDialog;
import app.settings.SettingsMenuItem;
import app.settings2.SettingsScreen;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.share.ShareActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A member of a team (a user with a space) sets a PIN on the settings star's PIN page, the share
 * screen then asks for it, and he removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PinCodeTest extends AnnAndBenTestBase {
    @Test
    public void aTeamMemberSetsAPinTheShareScreenAsksForAndRemovesIt() throws Exception {
        GLActivity gl = benInAnnsTeamWithTheMenuOpen();
        assertTrue(gl.findViewById(R.id.settings_application_button).performClick());
        VelnoLixFragment star = AppHost.fragment(gl, "VelnoLixFragment$ApplicationSettings");
        AppHost.waitFor(() -> star.branchTable.getChildCount() > 0 && !star.animating);
        AppHost.pick(gl, star, R.string.application_settings_settings_menu_item_4, new ArrayList<>());
        AppHost.waitFor(() -> gl.findViewById(R.id.pincode_on) != null);
        assertEquals(SettingsMenuItem.PINCODE, ((SettingsScreen) SessionManager.instance.executor.currentController).type);

        // A confirmation that differs stores nothing and starts again; the same PIN twice is stored.
        assertTrue(gl.findViewById(R.id.pincode_on).performClick());
        PinCodeDialog dialog = AppHost.pinDialog(gl);
        // Each step says what to type: a new PIN, then the same again.
        assertEquals(gl.getString(R.string.pincode_text_new), message(dialog));
        AppHost.typePin(dialog, "1234");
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

        // Back in the app through the share screen: it asks for the PIN; a wrong one is refused, the right one lets in.
        ShareActivity share = PremiumAndPinTest.share().get();
        PinCodeDialog asked = AppHost.pinDialog(share);
        assertEquals(share.getString(R.string.pincode_text_check), message(asked));
        AppHost.typePin(asked, "4321");
        assertEquals(share.getString(R.string.pincode_last_n_chances, 2), message(asked));
        AppHost.typePin(asked, "1234");
        assertNull(share.getSupportFragmentManager().findFragmentByTag("PincodeDialogFragment"));
        assertFalse("the right PIN lets the user in", share.isFinishing());

        assertTrue(gl.findViewById(R.id.pincode_off).performClick());
        assertEquals(-1, PreferenceStore.getValue(-1, "PINCODE"));
        assertEquals(View.VISIBLE, gl.findViewById(R.id.pincode_on).getVisibility());
    }

    static String message(PinCodeDialog dialog) {
        return ((TextView) dialog.contentView.findViewById(R.id.dialogMessageText)).getText().toString();
    }
}
