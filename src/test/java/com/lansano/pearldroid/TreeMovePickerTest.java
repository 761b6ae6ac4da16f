package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.action.NodeAction;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.newtree.TreeCallback;
import app.state.UserCache;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.util2.AppUtils;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A tree opened by its link (no item of the graph touched since the start) moved into another tree, then copied
 * there, through its edit star's move screen: a finger on the target's row, then on the congrats' "Not now".
 * The app keeps running (no thread fails), the move and the copy are read back on the gateway and in the app, and
 * after the copy's "Not now" the tree shows with no screen or star left over it.
 */
public class TreeMovePickerTest extends MainScreenTestBase {
    @Test
    public void aTreeOpenedByItsLinkIsMovedThenCopiedThroughThePicker() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        AppHost.signUpWithTwoPagesAndASubTree("nina");
        PearlTree made = SessionManager.instance.currentUser.getUserWorld().tree;
        PositionedItem[] garden = new PositionedItem[1];
        AppUtils.createNewPearltree("Garden", false, null, made, null, null, new TreeCallback() {
            public void onSuccess(PositionedItem item, PearlTree parent, int index, String title, String url) { garden[0] = item; }
            public void onFailure() { }
        });
        AppHost.waitFor(() -> garden[0] != null && gatewayTitles(made).contains("Garden"));
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        GLActivity gl = AppHost.launchToMainScreen();
        PearlTree root = AppHost.page(tree -> tree != null && "nina".equals(tree.getDisplayName()));
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        PearlTree gardenTree = ((PositionedItem) root.getRootNode().children.get(3)).getTree();

        // Move: Reading, opened by its link, leaves nina's tree for Garden, in the app and, once synchronised, on the gateway.
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        toTree(gl, NodeAction.MOVE, "Garden");
        AppHost.waitFor(() -> reading.model == gardenTree && TreeHeaderTest.currentScreen() == null);
        assertEquals(gardenTree, reading.model);
        assertFalse(root.getRootNode().children.contains(reading));
        AppHost.synchronize();
        AppHost.waitFor(() -> gardenTree.isChildrenLoaded());
        AppHost.synchronize();
        assertEquals(List.of("nina", "http://example.org/first", "http://example.org/second", "Garden"), gatewayTitles(root));
        assertEquals(List.of("Garden", "Reading"), gatewayTitles(gardenTree));

        // Copy: Reading, opened by its link again, copied into Garden, where the move screen now starts: Garden holds
        // it twice, nina's tree not at all.
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        toTree(gl, NodeAction.DUPLICATE, "Garden");
        AppHost.waitFor(() -> gatewayTitles(gardenTree).size() == 3);
        assertEquals(List.of("Garden", "Reading", "Reading"), gatewayTitles(gardenTree));
        assertEquals(List.of("nina", "http://example.org/first", "http://example.org/second", "Garden"), gatewayTitles(root));
        // Its "Not now" leaves to the map: the congrats page and the star under it are gone, Reading shows.
        AppHost.waitFor(() -> gl.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertNull(gl.getSupportFragmentManager().findFragmentByTag("CongratsFragment"));
        assertNull(gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment"));
        assertNull(TreeHeaderTest.currentScreen());
        assertEquals(reading.getTree(), SessionManager.instance.eventBus.getCurrentPage());
        assertFalse(gl.isFinishing());
        assertEquals("no thread failed", List.of(), uncaught);
    }

    /** The shown tree's EDIT star, "Move or copy", then action; on the move screen the target's row, then "Not now": each a finger's tap. */
    static void toTree(GLActivity gl, NodeAction action, String target) throws InterruptedException {
        Object shown = gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment");
        AppHost.tapHeader(gl, HButtonType.EDIT);
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") != shown);
        VelnoLixFragment star = AppHost.star(gl);
        EditTreeTest.pickCell(gl, star, MenuCommand.MOVE_DUPLICATE);
        EditTreeTest.pickCell(gl, star, action);
        AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_flipper) != null);
        ViewFlipper flipper = gl.findViewById(R.id.tree_elements_flipper);
        ListView trees = (ListView) flipper.getChildAt(flipper.getChildCount() - 1);
        AppHost.waitFor(() -> row(trees, target) != null);
        AppHost.finger(row(trees, target));
        AppHost.waitFor(() -> gl.findViewById(R.id.secondary_button) != null);
        AppHost.finger(gl.findViewById(R.id.secondary_button));
    }

    /** The drawn row of the list that shows text, or null. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> gatewayTitles(PearlTree tree) {
        try {
            return AppHost.titlesOnGateway(tree.getId());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
