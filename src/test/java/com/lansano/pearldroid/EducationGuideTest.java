/*
 * Drives the settings menu from a screen where ben, a member of ann's team, already has it open. A
 * click on the menu item must lead to a SettingsScreen of type EDUCATION_GUIDE, whose page names
 * ann's space and describes its members and items. Its button must then open the tree with the
 * first account's user world id. Each wait polls the session's current controller or page, because
 * the screen and its view appear only after the click is processed.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.core.SessionManager;
import app.settings.SettingsMenuItem;
import app.settings2.SettingsScreen;
import com.lansano.pearldroid.ui.gl.GLActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member of a team opens the settings menu's education guide: the guide of his space, whose button opens its tree. */
@RunWith(RobolectricTestRunner.class)
public class EducationGuideTest extends AnnAndBenTestBase {
    @Test
    public void theGuideShowsTheUsersSpaceAndOpensItsTree() throws Exception {
        GLActivity gl = benInAnnsTeamWithTheMenuOpen();
        assertTrue(gl.findViewById(R.id.settings_menu_item_view).performClick());
        // The cast and findFragment().getView() below need all three conditions, since the
        // controller can be set while its fragment or view is still null.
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
        // Passes once the page shown is the tree whose id is the first account's user world.
        AppHost.page(tree -> tree != null && tree.getId().value == annAndBen[0].userWorldId);
    }
}
