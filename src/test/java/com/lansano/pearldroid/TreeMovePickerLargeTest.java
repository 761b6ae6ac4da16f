package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import app.action.NodeAction;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.newtree.TreeCallback;
import app.state.UserCache;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.util2.AppUtils;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large screen, a tree inside a sub-tree, opened by its link, moved through its EDIT star's Move or copy, then Move:
 * a finger on the picker's "Your account" moves it into the user's root tree (read back on the gateway), no thread failing.
 */
@Config(qualifiers = "xlarge-land")
public class TreeMovePickerLargeTest extends MainScreenTestBase {
    @Test
    public void yourAccountMovesTheTreeIntoTheRootTree() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        AppHost.signUpWithTwoPagesAndASubTree("iris");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        PearlTree reading = ((PositionedItem) root.getRootNode().children.get(2)).getTree();
        PositionedItem[] garden = new PositionedItem[1];
        AppUtils.createNewPearltree("Garden", false, null, reading, null, null, new TreeCallback() {
            public void onSuccess(PositionedItem item, PearlTree parent, int index, String title, String url) { garden[0] = item; }
            public void onFailure() { }
        });
        AppHost.waitFor(() -> garden[0] != null && TreeMovePickerTest.gatewayTitles(reading).contains("Garden"));
        assertEquals(List.of("Reading", "Garden"), AppHost.titlesOnGateway(reading.getId()));
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        GLActivity gl = AppHost.launchToMainScreen();
        AppHost.page(tree -> tree != null && "iris".equals(tree.getDisplayName()));

        AnotherUsersRootTest.openLink(gl, garden[0].getTree().getId().value);
        // Its popup tells of the move into her account; its "Not now" leaves to the map.
        assertEquals("The tree is in your account.", pick(gl, NodeAction.MOVE, "Your account"));
        AppHost.waitFor(() -> SessionManager.instance.currentUser.getUserWorld().tree.getRootNode().children.size() == 4);
        AppHost.synchronize();
        AppHost.waitFor(() -> TreeMovePickerTest.gatewayTitles(root).contains("Garden"));
        assertEquals(List.of("iris", "Garden", "http://example.org/first", "http://example.org/second", "Reading"),
                AppHost.titlesOnGateway(root.getId()));
        assertEquals(List.of("Reading"), AppHost.titlesOnGateway(reading.getId()));
        assertEquals("no thread failed", List.of(), uncaught);
    }

    /**
     * The shown tree's EDIT star, "Move or copy", then action; on the picker (each row named) the row showing target, then
     * the popup's "Not now", which leaves to the map: each a finger's tap. Returns what the popup said.
     */
    static String pick(GLActivity gl, NodeAction action, String target) throws InterruptedException {
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), MenuCommand.MOVE_DUPLICATE);
        EditTreeTest.pickCell(gl, AppHost.star(gl), action);
        AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_linear_layout) != null);
        ViewGroup rows = gl.findViewById(R.id.tree_elements_linear_layout);
        TreeMovePickerTest.assertRowsNamed(rows);
        ArrayList<View> shown = new ArrayList<>();
        for (int i = 0; shown.isEmpty(); i++) {
            rows.getChildAt(i).findViewsWithText(shown, target, View.FIND_VIEWS_WITH_TEXT);
            if (!shown.isEmpty()) {
                AppHost.finger(rows.getChildAt(i));
            }
        }
        AppHost.waitFor(() -> gl.findViewById(R.id.secondary_button) != null);
        String said = TreeMovePickerTest.congratsText(gl);
        AppHost.finger(gl.findViewById(R.id.secondary_button));
        return said;
    }
}
