package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import app.core.SessionManager;
import app.graph.VisualGraph;
import app.hbutton.HButtonType;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.panel.PanelState;
import app.tree.NavigationDispatcher;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large screen, the menu button tapped right after the start, before the first tree's header is drawn, opens the menu;
 * once closed, the header's ADD shows the add star, and a finger on its Add, New tree and the form's Create makes a tree; a
 * finger on the star's Team up, then on its pages, sends a team request; a finger on the settings star's Delete account,
 * then on its page's button, deletes the account.
 */
@Config(qualifiers = "xlarge-land")
public class SettingsMenuLargeTest extends MainScreenTestBase {
    @Test
    public void theMenuOpensBeforeTheFirstHeaderIsDrawn() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        GLActivity gl = AppHost.launch("ann");
        // The first tree is reached; the graph's queue still holds its build, which draws its header.
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        VisualGraph graph = SessionManager.instance.mediaManager;
        assertTrue("no header drawn yet", graph.animator == null || graph.animator.sprite == null);
        AppHost.tapShown(gl, R.id.navigation_pearls_button);
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED && graph.animator != null && graph.animator.sprite != null);
        assertEquals(PanelState.OPENED, gl.menuController.state);
        assertNotNull("the tree's header is drawn", graph.animator.sprite.parent);
        assertEquals(List.of(), uncaught);

        // The menu closed, a finger on the header's ADD, the star's Add and New tree, then on the form's Create.
        AppHost.finger(gl.findViewById(R.id.navigation_pearls_button));
        AppHost.waitFor(() -> gl.menuController.state == PanelState.CLOSED);
        AppHost.bindNewTreeAvatarService();
        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        AddPearltreeController controller = (AddPearltreeController) form.controller;
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("Garden");
        AppHost.finger(form.submitButton);
        AppHost.waitFor(() -> controller.model.succeeded || controller.model.failed);
        AppHost.synchronize();
        assertEquals(List.of("ann", "Garden"), AppHost.titlesOnGateway(SessionManager.instance.eventBus.getCurrentPage().getId()));

        // The header's ADD star's Team up (only a large screen's header shows ADD), its page's Team up, the candidacy's
        // OK and Garden's row: the gateway takes the request, and the request-sent page shows.
        AppHost.tapHeader(gl, HButtonType.ADD);
        AppHost.pick(gl, AppHost.star(gl), R.string.add_item_8, new ArrayList<>());
        AppHost.waitFor(() -> gl.findViewById(R.id.primary_button) != null);
        AppHost.finger(gl.findViewById(R.id.primary_button));
        AppHost.waitFor(() -> gl.findViewById(R.id.candidate_button_ids) != null);
        AppHost.finger(gl.findViewById(R.id.candidate_button_ids));
        ArrayList<View> rows = new ArrayList<>();
        AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_linear_layout) != null);
        gl.findViewById(R.id.tree_elements_linear_layout).findViewsWithText(rows, "Garden", View.FIND_VIEWS_WITH_TEXT);
        AppHost.finger((View) rows.get(0).getParent());
        NavigationDispatcher screens = SessionManager.instance.executor;
        AppHost.waitFor(() -> screens.getCurrentFragmentState() != null && "TeamRequestSent".equals(screens.getCurrentFragmentState().controller.tag));
        assertEquals("TeamRequestSent", screens.getCurrentFragmentState().controller.tag);
        while (screens.getCurrentFragmentController() != null) {
            AppHost.endAnimations(gl);
            gl.onBackPressed();
            AppHost.waitFor(() -> false);
        }

        // The menu's Application settings, its star's Delete account, the password and the page's button: the account is
        // gone from the gateway, and the app goes back to its start.
        AppHost.finger(gl.findViewById(R.id.navigation_pearls_button));
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        AppHost.finger(gl.findViewById(R.id.settings_application_button));
        VelnoLixFragment settings = AppHost.fragment(gl, "VelnoLixFragment$ApplicationSettings");
        AppHost.waitFor(() -> settings.branchTable.getChildCount() > 0 && settings.getView().isShown());
        AppHost.endAnimations(gl);
        AppHost.pick(gl, settings, R.string.application_settings_settings_menu_item, new ArrayList<>());
        AppHost.waitFor(() -> gl.findViewById(R.id.password_field) != null);
        ((EditText) gl.findViewById(R.id.password_field)).setText("secret1");
        AppHost.finger(gl.findViewById(R.id.submit_button));
        assertEquals(LaunchActivity.class.getName(), AppHost.next(gl).getComponent().getClassName());
        assertEquals(false, AppHost.call("isUsernameTaken", "ann"));
    }
}
