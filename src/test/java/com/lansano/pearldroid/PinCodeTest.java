package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.net.CookieStore;
import app.panel.PanelState;
import app.pincode.PinCodeDialog;
import app.settings.SettingsMenuItem;
import app.settings2.SettingsScreen;
import app.util.PasswordUtils;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member of a team (a user with a space) sets a PIN on the settings star's PIN page, then removes it. */
@RunWith(RobolectricTestRunner.class)
public class PinCodeTest extends AnnAndBenTestBase {
    @Test
    public void aTeamMemberSetsAPinAndRemovesIt() throws Exception {
        // ann lets ben into her team; his space info then lists it.
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", annAndBen[1].userId);
        GLActivity gl = AppHost.mainScreenOf("ben");
        AppHost.waitFor(() -> SessionManager.instance.currentUser.hasSpaces());

        gl.findViewById(R.id.navigation_pearls_button).performClick();
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        assertTrue(gl.findViewById(R.id.settings_application_button).performClick());
        VelnoLixFragment star = AppHost.fragment(gl, "VelnoLixFragment$ApplicationSettings");
        AppHost.waitFor(() -> star.branchTable.getChildCount() > 0 && !star.animating);
        AppHost.pick(gl, star, R.string.application_settings_settings_menu_item_4, new ArrayList<>());
        AppHost.waitFor(() -> gl.findViewById(R.id.pincode_on) != null);
        assertEquals(SettingsMenuItem.PINCODE, ((SettingsScreen) SessionManager.instance.executor.currentController).type);

        assertTrue(gl.findViewById(R.id.pincode_on).performClick());
        PinCodeDialog dialog = AppHost.pinDialog(gl);
        AppHost.typePin(dialog, "1234");
        AppHost.typePin(dialog, "1234");
        assertEquals(1234, PreferenceStore.getValue(-1, "PINCODE"));
        assertEquals(View.VISIBLE, gl.findViewById(R.id.pincode_off).getVisibility());

        assertTrue(gl.findViewById(R.id.pincode_off).performClick());
        assertEquals(-1, PreferenceStore.getValue(-1, "PINCODE"));
        assertEquals(View.VISIBLE, gl.findViewById(R.id.pincode_on).getVisibility());
    }
}
