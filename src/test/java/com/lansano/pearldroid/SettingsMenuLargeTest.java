package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.core.SessionManager;
import app.graph.VisualGraph;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.panel.PanelState;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large screen, the menu button tapped right after the start, before the first tree's header is drawn, opens the menu;
 * once closed, the header's ADD shows the add star, and a finger on its Add, New tree and the form's Create makes a tree.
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
    }
}
