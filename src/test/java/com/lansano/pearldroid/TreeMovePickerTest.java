package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;

import app.action.NodeAction;
import app.fragment.NodeInfoFragment;
import app.move.MoveFragment;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.newtree.TreeCallback;
import app.state.UserCache;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.util2.AppUtils;
import app.velnolix.VelnoLixFragment;
import fragment.NewPearltreeFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A tree opened by its link (no item of the graph touched since the start) moved into another tree, then copied
 * there, through its edit star's move screen: a finger on the target's row, then on the congrats' "Not now".
 * The app keeps running (no thread fails), the move and the copy are read back on the gateway and in the app, and
 * after the copy's "Not now" the tree shows with no screen or star left over it. Then the move screen's "New tree" row
 * opens the new-tree form, whose Create and the placing screen's row make the new tree with the tree in it, the move
 * screen's "Drop zone" row moves the tree back into the user's root, and the link screen's "New tree" does the same.
 * Last the tree, given a sub-tree, is copied into itself by the copy screen's first row: once, and the gateway answers on.
 */
public class TreeMovePickerTest extends MainScreenTestBase {
    @Test
    public void aTreeOpenedByItsLinkIsMovedThenCopiedThroughThePicker() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        GLActivity gl = launchWithGarden();
        PearlTree root = AppHost.page(tree -> tree != null && "nina".equals(tree.getDisplayName()));
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        PearlTree gardenTree = ((PositionedItem) root.getRootNode().children.get(3)).getTree();

        // Move: Reading, opened by its link, leaves nina's tree for Garden, in the app and, once synchronised, on the gateway.
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        toTree(gl, NodeAction.MOVE, "Move the tree", "Garden");
        AppHost.waitFor(() -> reading.model == gardenTree && TreeHeaderTest.currentScreen() == null);
        assertEquals(gardenTree, reading.model);
        assertFalse(root.getRootNode().children.contains(reading));
        AppHost.synchronize();
        AppHost.waitFor(() -> gardenTree.isChildrenLoaded());
        AppHost.synchronize();
        assertEquals(List.of("nina", "http://example.org/first", "http://example.org/second", "Garden"), gatewayTitles(root));
        assertEquals(List.of("Garden", "Reading"), gatewayTitles(gardenTree));

        // Copy: Reading, opened by its link again, copied into Garden (the picker's title and the popup say copy, not
        // move), where the move screen now starts: Garden holds it twice, nina's tree not at all.
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        assertEquals("The tree was copied to Garden.", toTree(gl, NodeAction.DUPLICATE, "Copy the tree", "Garden"));
        AppHost.waitFor(() -> gatewayTitles(gardenTree).size() == 3);
        assertEquals(List.of("Garden", "Reading", "Reading"), gatewayTitles(gardenTree));
        assertEquals(List.of("nina", "http://example.org/first", "http://example.org/second", "Garden"), gatewayTitles(root));
        // Its "Not now" leaves to the map: the congrats page and the star under it are gone, Reading shows.
        AppHost.waitFor(() -> gl.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertNull(gl.getSupportFragmentManager().findFragmentByTag("CongratsFragment"));
        assertNull(gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment"));
        assertNull(TreeHeaderTest.currentScreen());
        assertEquals(reading.getTree(), SessionManager.instance.eventBus.getCurrentPage());

        // New tree: the move screen's "New tree" row (its list is Garden's) opens the new-tree form for a tree in Garden;
        // named Shelf, its Create opens the screen that places it, whose Garden row makes Shelf there with Reading in it.
        assertEquals("The tree is in Shelf.", newTree(gl, NodeAction.MOVE, "Move the tree", gardenTree, "Shelf"));
        AppHost.waitFor(() -> reading.model != gardenTree && TreeHeaderTest.currentScreen() == null);
        PearlTree shelf = reading.model;
        AppHost.synchronize();
        AppHost.waitFor(() -> gatewayTitles(shelf).size() == 2);
        assertEquals(List.of("Shelf", "Reading"), gatewayTitles(shelf));
        assertEquals(List.of("Garden", "Reading", "Shelf"), gatewayTitles(gardenTree));
        assertEquals(List.of("Reading", "Shelf"), AppHost.titles(gardenTree));
        // Reading, opened by its link again: the move screen's "Drop zone" row moves it back into nina's root.
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        picker(gl, NodeAction.MOVE, "Move the tree");
        pick(gl, AppHost.<MoveFragment>fragment(gl, "MoveFragment").getView(), "Drop zone");
        AppHost.waitFor(() -> reading.model == root && TreeHeaderTest.currentScreen() == null);
        AppHost.synchronize();
        AppHost.waitFor(() -> gatewayTitles(root).size() == 5);
        assertEquals(List.of("nina", "Reading", "http://example.org/first", "http://example.org/second", "Garden"), gatewayTitles(root));
        assertEquals(List.of("Shelf"), gatewayTitles(shelf));
        // The link screen's "New tree" (its list is nina's), named Rack and placed in nina's tree, puts Reading in Rack once
        // (a copy, as PearltreeSpaceOption makes it): the return to the map does not resume the placing screen, which would
        // place it again.
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        newTree(gl, NodeAction.SHORTCUT, "Link the tree", root, "Rack");
        AppHost.waitFor(() -> gatewayTitles(root).size() == 6);
        AppHost.synchronize();
        PearlTree rack = ((PositionedItem) root.getRootNode().children.get(4)).getTree();
        assertEquals(List.of("Rack", "Reading"), gatewayTitles(rack));
        // Copy into itself: Reading, given a sub-tree Poems by the add star, copied by the picker's first row (Reading
        // itself): Reading holds one copy, which holds Poems once, and the next sync ends.
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        AppHost.bindNewTreeAvatarService();
        NewTreeSyncTest.create(NewTreeSyncTest.openNewTree(gl), "Poems");
        assertEquals("The tree was copied to Reading.", toTree(gl, NodeAction.DUPLICATE, "Copy the tree", "Reading"));
        AppHost.synchronize();
        assertEquals(List.of("Reading", "Poems", "Reading"), gatewayTitles(reading.getTree()));
        assertEquals(List.of("Poems", "Reading"), AppHost.titles(reading.getTree()));
        NodeId copy = new NodeId(AppHost.itemsOnGateway(reading.getTree().getId()).get(2).parentTree.treeId);
        assertEquals(List.of("Reading", "Poems"), AppHost.titlesOnGateway(copy));
        assertEquals(List.of("Poems"), AppHost.titlesOnGateway(new NodeId(AppHost.itemsOnGateway(copy).get(1).parentTree.treeId)));
        assertFalse(gl.isFinishing());
        assertEquals("no thread failed", List.of(), uncaught);
    }

    /** nina with two pages, Reading and Garden in her tree, launched anew to the main screen. */
    static GLActivity launchWithGarden() throws Exception {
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
        return AppHost.launchToMainScreen();
    }

    /**
     * The shown tree's EDIT star, "Move or copy", then action; on the move screen (its title read, each row drawn with
     * a name) the target's row, then "Not now": each a finger's tap. Returns what the congrats popup said.
     */
    static String toTree(GLActivity gl, NodeAction action, String title, String target) throws InterruptedException {
        picker(gl, action, title);
        return pick(gl, AppHost.<MoveFragment>fragment(gl, "MoveFragment").getView(), target);
    }

    /**
     * On the move screen of action, its "New tree" row (under the list's parent), the form named, its Create, then on the
     * screen that places the new tree the parent's row and "Not now", each by finger: what the popup said.
     */
    static String newTree(GLActivity gl, NodeAction action, String title, PearlTree parent, String name) throws InterruptedException {
        picker(gl, action, title);
        ViewFlipper flipper = gl.findViewById(R.id.tree_elements_flipper);
        ListView trees = (ListView) flipper.getChildAt(flipper.getChildCount() - 1);
        AppHost.waitFor(() -> row(trees, "New tree") != null);
        AppHost.finger(row(trees, "New tree"));
        NewPearltreeFragment form = AppHost.fragment(gl, "NewPearltreeFragment");
        assertEquals(parent, form.controller.tree);
        form.titleEdit.setText(name);
        AppHost.finger(form.createButton);
        return pick(gl, AppHost.<Fragment>fragment(gl, "PlacePearltreeFragment").getView(), parent.getDisplayName());
    }

    /** The shown tree's EDIT star, "Move or copy", then action, each by finger; the move screen's title read. */
    static void picker(GLActivity gl, NodeAction action, String title) throws InterruptedException {
        Object shown = gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment");
        AppHost.tapHeader(gl, HButtonType.EDIT);
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") != shown);
        VelnoLixFragment star = AppHost.star(gl);
        EditTreeTest.pickCell(gl, star, MenuCommand.MOVE_DUPLICATE);
        EditTreeTest.pickCell(gl, star, action);
        AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_flipper) != null);
        assertEquals(title, ((TextView) AppHost.<MoveFragment>fragment(gl, "MoveFragment").getView().findViewById(R.id.title)).getText().toString());
    }

    /** On the picker screen (each row drawn with a name) the target's row, then "Not now", by finger; what the popup said. */
    static String pick(GLActivity gl, View screen, String target) throws InterruptedException {
        ViewFlipper flipper = screen.findViewById(R.id.tree_elements_flipper);
        ListView trees = (ListView) flipper.getChildAt(flipper.getChildCount() - 1);
        AppHost.waitFor(() -> row(trees, target) != null);
        assertRowsNamed(trees);
        AppHost.finger(row(trees, target));
        AppHost.waitFor(() -> gl.findViewById(R.id.secondary_button) != null);
        String said = congratsText(gl);
        AppHost.finger(gl.findViewById(R.id.secondary_button));
        return said;
    }

    /** The words of the congrats popup, once it shows. */
    static String congratsText(GLActivity gl) throws InterruptedException {
        NodeInfoFragment popup = AppHost.fragment(gl, "CongratsFragment");
        AppHost.waitFor(() -> popup.getView() != null);
        return ((TextView) popup.getView().findViewById(R.id.main_text)).getText().toString();
    }

    /**
     * Each row of the picker's list (on a large screen, of its window of tree rows) is drawn with a height and shows a
     * name (no row left blank, 0 px or "null").
     */
    static void assertRowsNamed(ViewGroup trees) throws InterruptedException {
        AppHost.waitFor(() -> trees.getChildCount() == count(trees));
        for (int i = 0; i < trees.getChildCount(); i++) {
            View row = trees.getChildAt(i);
            // A tree's row is named by its title (its unfold buttons' + and > are no name), another row by its words.
            String name = text(row.findViewById(R.id.list_row_title_2) != null ? row.findViewById(R.id.list_row_title_2) : row);
            assertTrue("row " + i + " '" + name + "' (" + row.getHeight() + " px) names what it stands for",
                    row.getHeight() > 0 && !name.isEmpty() && !name.equals("null"));
        }
        assertEquals("every row drawn", count(trees), trees.getChildCount());
    }

    /** The rows the picker holds: a list's items and footers, or a layout's children. */
    private static int count(ViewGroup trees) {
        return trees instanceof ListView ? ((ListView) trees).getCount() : trees.getChildCount();
    }

    /** The words a drawn row shows, its shown text views' texts joined. */
    private static String text(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText().toString().trim() : "";
        }
        StringBuilder words = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return words.toString().trim();
    }

    /** The drawn row of the list that shows text, or null. */
    static View row(ListView list, String text) {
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

    static List<String> gatewayTitles(PearlTree tree) {
        try {
            return AppHost.titlesOnGateway(tree.getId());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
