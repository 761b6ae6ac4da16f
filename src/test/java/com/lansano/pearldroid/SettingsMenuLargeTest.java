package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.core.SessionManager;
import app.graph.VisualGraph;
import app.panel.PanelState;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** On a large screen, the menu button tapped right after the start, before the first tree's header is drawn, opens the menu. */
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
    }
}
