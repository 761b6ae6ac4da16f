package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.core.SessionManager;
import app.net.CookieStore;
import app.panel.PanelState;
import app.settings.SettingsMenuItem;
import app.settings2.SettingsScreen;
import app.util.PasswordUtils;
import com.lansano.pearldroid.ui.gl.GLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member of a team opens the settings menu's education guide: the guide of his space, whose button opens its tree. */
@RunWith(RobolectricTestRunner.class)
public class EducationGuideTest extends AnnAndBenTestBase {
    @Test
    public void theGuideShowsTheUsersSpaceAndOpensItsTree() throws Exception {
        // ann lets ben into her team: her root tree is ben's space.
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", annAndBen[1].userId);
        GLActivity gl = AppHost.mainScreenOf("ben");
        AppHost.waitFor(() -> SessionManager.instance.currentUser.hasSpaces());

        gl.findViewById(R.id.navigation_pearls_button).performClick();
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        assertTrue(gl.findViewById(R.id.settings_menu_item_view).performClick());
        AppHost.waitFor(() -> SessionManager.instance.executor.currentController instanceof SettingsScreen
                && SessionManager.instance.executor.currentController.findFragment() != null
                && SessionManager.instance.executor.currentController.findFragment().getView() != null);
        SettingsScreen guide = (SettingsScreen) SessionManager.instance.executor.currentController;
        assertEquals(SettingsMenuItem.EDUCATION_GUIDE, guide.type);
        View page = guide.findFragment().getView();
        assertEquals("Guide of ann", ((TextView) page.findViewById(R.id.bar_title)).getText().toString());
        assertEquals("The 2 members of ann share their pages in its tree (1 so far): open it to start from them.",
                ((TextView) page.findViewById(R.id.text)).getText().toString());
        TextView open = page.findViewById(R.id.validate_button);
        assertEquals("Open ann", open.getText().toString());
        assertTrue(open.performClick());
        AppHost.page(tree -> tree != null && tree.getId().value == annAndBen[0].userWorldId);
    }
}
