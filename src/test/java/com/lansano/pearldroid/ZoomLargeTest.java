package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import app.action.NodeAction;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import premium.PremiumLevel;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large landscape screen, the zoom screen's preview (the tree's background under its grid) and its bar lie inside the
 * window; the bar slid by a finger and the screen closed, the tree's zoom is the bar's, on the gateway.
 */
@Config(qualifiers = "xlarge-land")
public class ZoomLargeTest extends MainScreenTestBase {
    @Test
    public void theZoomScreenFitsTheWindowAndSetsTheZoom() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("ida");
        SessionManager.instance.setCurrentUser(null);
        GLActivity gl = AppHost.mainScreenOf("ida");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        AppHost.waitFor(() -> root.getRootNode().children.size() == 3);
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        // Zoom is a premium feature: this test's own call makes ida premium.
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        AppHost.settleGraph();
        AppHost.tapNode(reading);
        PearlTree sub = AppHost.page(tree -> tree == reading.getTree());
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), MenuCommand.CUSTOMIZE_DISPLAY);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CUSTOMIZE_ZOOM);
        AppHost.waitFor(() -> gl.findViewById(R.id.zoom_grid_seek_bar) != null);
        SeekBar bar = gl.findViewById(R.id.zoom_grid_seek_bar);
        View preview = gl.findViewById(R.id.customize_background_view_group);
        AppHost.waitFor(() -> bar.isShown() && preview.getHeight() > 1);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        int window = preview.getRootView().getHeight();
        assertTrue("preview " + at[1] + "+" + preview.getHeight() + " in " + window, at[1] + preview.getHeight() <= window);
        EditTreeTest.slide(bar, 1);
        // Its button at the top says that it keeps the zoom.
        Button done = gl.findViewById(R.id.editors_button);
        assertEquals("Done", done.getText().toString());
        AppHost.finger(done);
        AppHost.waitFor(() -> sub.customParameters != null);
        assertEquals(1, ((TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, sub.getHitCount())).get(1)).customParameters.zoom);
    }
}
