package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import app.action.NodeAction;
import app.core.SessionManager;
import app.geometry.Point2;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.panel.PanelState;
import app.tree.PositionedItem;
import app.tree.TeamNode;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large screen, a sub-tree opens with no thread failing, a page's panel beside it shows the sub-tree's page, and the
 * sub-tree's header's EDIT star shows: a finger on its Rename renames it, on its Copy and the picker's Cancel copies
 * nothing, and on its Copy and the picker's row copies it (the popup says so).
 */
@Config(qualifiers = "xlarge-land")
public class PagePanelLargeTest extends MainScreenTestBase {
    @Test
    public void theSubTreeOpensAndAPagesPanelShowsItsPage() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        AppHost.signUpWithTwoPagesAndASubTree("dora");
        SessionManager.instance.setCurrentUser(null);
        GLActivity gl = AppHost.mainScreenOf("dora");
        List<TreeNode> items = SessionManager.instance.currentUser.getUserWorld().tree.getRootNode().children;
        AppHost.waitFor(() -> items.size() == 3 && items.get(0).getRenderer() != null && items.get(2).getRenderer() != null
                && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        TreeNode first = items.get(0), second = items.get(1);
        PositionedItem reading = (PositionedItem) items.get(2);

        // Latest additions from the menu, Home, and a tap on the sub-tree opens it: the pictures of its medals are built
        // on background threads (TreeMedalRenderer), and none fails.
        AppHost.tapShown(gl, R.id.navigation_pearls_button);
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        AppHost.tapShown(gl, R.id.settings_menu_item_view_7);
        AppHost.page(tree -> tree instanceof TeamNode);
        AppHost.settleGraph();
        AppHost.tapShown(gl, R.id.navigation_home_button);
        AppHost.page(tree -> tree != null && "dora".equals(tree.getDisplayName()));
        AppHost.settleGraph();
        AppHost.tapSurface(gl, drawnAt(reading));
        AppHost.page(tree -> tree == reading.getTree());
        AppHost.settleGraph();
        AppHost.waitFor(() -> false);
        assertEquals("no thread failed", List.of(), uncaught);

        // Home; the first page dragged onto the sub-tree; a long press on the second opens its panel, which shows the
        // sub-tree's page beside it (on both sides): its grid holds the page's thumbnail.
        AppHost.tapShown(gl, R.id.navigation_home_button);
        AppHost.page(tree -> tree != null && "dora".equals(tree.getDisplayName()));
        AppHost.settleGraph();
        Point2 target = drawnAt(reading);
        AppHost.drag(gl.surfaceView, drawnAt(first),
                new Point2(target.x, target.y - SessionManager.instance.mediaManager.layout.defaultPearlHeight() * 0.4F));
        AppHost.waitFor(() -> reading.getTree().getRootNode().children.size() == 1);
        AppHost.settleGraph();
        Point2 at = drawnAt(second);
        AppHost.drag(gl.surfaceView, at, new Point2(at.x + 2, at.y + 2));
        AppHost.waitFor(() -> List.of(1, 1).equals(InAppSyncTest.gridCells(gl.getWindow().getDecorView(), new ArrayList<>())));
        assertEquals(List.of(1, 1), InAppSyncTest.gridCells(gl.getWindow().getDecorView(), new ArrayList<>()));
        assertEquals("no thread failed", List.of(), uncaught);

        // The panel closed by the back key, the sub-tree opened again: its header's EDIT shows its star; a finger on
        // Rename, then on the form's OK, renames it on the gateway; a touch beside the star's cells closes the star.
        gl.onBackPressed();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, drawnAt(reading));
        AppHost.page(tree -> tree == reading.getTree());
        AppHost.settleGraph();
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CUSTOMIZE_TITLE);
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) != null);
        ((EditText) gl.findViewById(R.id.textinput_bottom)).setText("Reading list");
        AppHost.finger(gl.findViewById(R.id.submit_button));
        AppHost.waitFor(() -> "Reading list".equals(reading.getTree().getDisplayName()));
        assertEquals(List.of("dora", "http://example.org/second", "Reading list"),
                AppHost.titlesOnGateway(SessionManager.instance.currentUser.getUserWorld().tree.getId()));
        // The rename's form leaves by itself after the medium animation time; the star's back is under it till then.
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) == null);
        AppHost.finger(AppHost.star(gl).getView().findViewById(R.id.button_pane_back));
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        assertNull(TreeHeaderTest.currentScreen());

        // Its EDIT star's Move or copy, then Copy: the picker (a window of tree rows on a large screen), a finger on
        // dora's row: the gateway's root holds a copy of Reading list beside it.
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), MenuCommand.MOVE_DUPLICATE);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.DUPLICATE);
        AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_linear_layout) != null);
        TreeMovePickerTest.assertRowsNamed(gl.findViewById(R.id.tree_elements_linear_layout));
        // A finger on the picker's Cancel closes it, back to the star's Move or copy, with nothing copied and no thread
        // failing; its Copy opens the picker again.
        ArrayList<View> cancel = new ArrayList<>();
        gl.findViewById(R.id.tree_elements_linear_layout).findViewsWithText(cancel, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        AppHost.finger(cancel.get(0));
        AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_linear_layout) == null);
        assertNull("the picker closed", gl.findViewById(R.id.tree_elements_linear_layout));
        AppHost.synchronize();
        assertEquals(List.of("dora", "http://example.org/second", "Reading list"),
                AppHost.titlesOnGateway(SessionManager.instance.currentUser.getUserWorld().tree.getId()));
        assertEquals("no thread failed", List.of(), uncaught);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.DUPLICATE);
        AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_linear_layout) != null);
        ArrayList<View> rows = new ArrayList<>();
        gl.findViewById(R.id.tree_elements_linear_layout).findViewsWithText(rows, "dora", View.FIND_VIEWS_WITH_TEXT);
        AppHost.finger((View) rows.get(0).getParent());
        AppHost.waitFor(() -> items.size() == 3);
        AppHost.synchronize();
        assertEquals(List.of("dora", "http://example.org/second", "Reading list", "Reading list"),
                AppHost.titlesOnGateway(SessionManager.instance.currentUser.getUserWorld().tree.getId()));
        // Its popup tells of a copy into her own root tree (isEditableByAuthor), not of a move into a team tree.
        assertEquals("The tree was copied to your account.", TreeMovePickerTest.congratsText(gl));
    }

    /** Where the surface draws the item, once the graph draws it. */
    private static Point2 drawnAt(TreeNode item) throws InterruptedException {
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(item) != null);
        return AppHost.onScreen(item);
    }
}
