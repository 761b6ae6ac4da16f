package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.animation4.DeckItem;
import app.callbacks.DeckView;
import app.core.SessionManager;
import app.editor.NodeInfoController;
import app.geometry.Point2;
import app.hbutton.HButtonType;
import app.recovery.RecoverContentFragment;
import app.recovery.RecoverFragment;
import app.state.UserCache;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

/**
 * From the launch, on the main screen: two pages dragged onto the deck dock in the dropzone, and the trash shows; another
 * page dropped onto the trash is deleted, and so is a sub-tree through its edit star's Delete. The trash, tapped where the
 * deck draws it, opens its star: its recover puts the page and the sub-tree (with its page) back, which the open tree
 * shows once the screen is closed; its dropzone screen empties the dropzone into the trash and returns to the map, whose
 * deck shows the dropzone as it is then and after the recover; a page recovered there, tapped on the deck, opens its window
 * and stays docked, then is dragged from the deck into the tree.
 */
public class TrashTest extends MainScreenTestBase {
    static List<String> onGateway(PearlTree tree) {
        try {
            return AppHost.titlesOnGateway(tree.getHitCount());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The trash tapped where the deck draws it; the star it opens. */
    static VelnoLixFragment tapTrash(GLActivity gl, DeckView deck) throws InterruptedException {
        AppHost.settleGraph();
        AppHost.tapSurface(gl, deck.trash.convertLocalToScreenCoordinates(deck.trash.getCenter()));
        return AppHost.star(gl);
    }

    @Test
    public void theTrashGivesADeletedPageAndSubTreeBackToTheOpenTreeAndEmptiesTheDropzone() throws Exception {
        // tess's root: the pages first and second, the sub-tree Reading (holding the page inside), the page third.
        UserAmf tess = AppHost.signUpWithTwoPagesAndASubTree("tess");
        PearlTree made = AppHost.newSession(tess);
        AppHost.addPage(SessionManager.instance.currentUser, ((PositionedItem) made.getRootNode().children.get(2)).getTree(),
                "http://example.org/inside");
        AppHost.call("createPearl", tess, "http://example.org/third", tess.userWorldId, null);
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        GLActivity gl = AppHost.launchToMainScreen();
        PearlTree root = AppHost.page(tree -> tree != null && tree.getRootNode().children.size() == 4);
        TreeNode one = root.getRootNode().children.get(0);
        TreeNode two = root.getRootNode().children.get(1);
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        PearlTree readingTree = reading.getTree();
        TreeNode third = root.getRootNode().children.get(3);
        AppHost.waitFor(() -> root.getRootNode().children.get(3).getRenderer() != null);
        AppHost.settleGraph();

        // Two pages dragged onto the deck dock there (the second from just above the first one's place on the deck):
        // they move into the dropzone, and the trash shows.
        DeckView deck = SessionManager.instance.mediaManager.view.deckView;
        for (TreeNode page : new TreeNode[] {one, third}) {
            AppHost.settleGraph();
            AppHost.drag(gl.surfaceView, AppHost.onScreen(page), AppHost.onDeck());
            AppHost.waitFor(() -> !root.getRootNode().children.contains(page) && deck.showTrash);
        }
        assertTrue(deck.showTrash);
        PearlTree dropzone = SessionManager.instance.currentUser.getSpaceTree().tree;
        List<String> docked = Arrays.asList("Dropzone", "http://example.org/first", "http://example.org/third");
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> onGateway(dropzone).equals(docked));
        }
        assertEquals(docked, onGateway(dropzone));

        // The other page dropped onto the trash leaves the tree, in the app and, once the scheduler syncs, on the gateway.
        AppHost.settleGraph();
        Point2 trash = deck.trash.convertLocalToScreenCoordinates(Point2.zero());
        AppHost.drag(gl.surfaceView, AppHost.onScreen(two), new Point2(trash.x + 10, trash.y));
        AppHost.waitFor(() -> !root.getRootNode().children.contains(two));
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> onGateway(root).size() == 2);
        }
        assertEquals(Arrays.asList("tess", "Reading"), onGateway(root));

        // Reading opened, its header's EDIT star: Delete, then the branch's Delete. The app is back on the root without
        // it, and the gateway drops it once the scheduler syncs.
        AppHost.settleGraph();
        AppHost.tapNode(reading);
        AppHost.page(tree -> tree == readingTree);
        AppHost.tapHeader(gl, HButtonType.EDIT);
        AppHost.pick(gl, AppHost.star(gl), R.string.node_delete, new ArrayList<>());
        AppHost.pick(gl, AppHost.star(gl), R.string.node_delete, new ArrayList<>());
        AppHost.page(tree -> tree == root);
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> !root.getRootNode().children.contains(reading) && onGateway(root).size() == 1);
        }
        assertFalse(root.getRootNode().children.contains(reading));
        assertEquals(Arrays.asList("tess"), onGateway(root));

        // The trash star's recover puts the page back; its screen and the star closed, the main screen's tree shows it.
        AppHost.pick(gl, tapTrash(gl, deck), R.string.trash_node_2, new ArrayList<>());
        RecoverFragment recover = AppHost.<RecoverContentFragment>fragment(gl, "RecoverFragment").controller;
        AppHost.waitFor(() -> recover.recoverState == 1);
        assertEquals(gl.getString(R.string.title_trash), ((TextView) gl.findViewById(R.id.recover_message_text)).getText().toString());
        assertEquals(Arrays.asList("tess", "http://example.org/second", "Reading"), onGateway(root));
        assertEquals(Arrays.asList("Reading", "http://example.org/inside"), onGateway(readingTree));
        gl.findViewById(R.id.player_close).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.player_close) == null);
        AppHost.finger(gl.findViewById(R.id.actionbar_full_screen_button));
        List<String> back = Arrays.asList("http://example.org/second", "Reading");
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> AppHost.titles(root).equals(back));
        }
        assertEquals(back, AppHost.titles(root));

        // The star's dropzone cell: its screen's button empties the dropzone, whose pages go to the trash, and returns
        // to the map, whose deck shows the emptied dropzone.
        AppHost.pick(gl, tapTrash(gl, deck), R.string.trash_node, new ArrayList<>());
        AppHost.waitFor(() -> gl.findViewById(R.id.empty_dropzone_retry_button) != null);
        assertEquals(gl.getString(R.string.empty_dropzone_title),
                ((TextView) gl.findViewById(R.id.empty_dropzone_title)).getText().toString());
        gl.findViewById(R.id.empty_dropzone_retry_button).performClick();
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null && onGateway(dropzone).size() == 1);
        }
        assertEquals(Arrays.asList("Dropzone"), onGateway(dropzone));
        assertEquals(null, TreeHeaderTest.currentScreen());
        assertTrue(AppHost.titles(dropzone).isEmpty());
        assertTrue(deck.deck.itemList.entries.isEmpty());
        // The trash's recover gives the pages back to the dropzone; its screens closed, the deck shows them.
        AppHost.pick(gl, tapTrash(gl, deck), R.string.trash_node_2, new ArrayList<>());
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> onGateway(dropzone).equals(docked));
        }
        assertEquals(docked, onGateway(dropzone));
        gl.findViewById(R.id.player_close).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.player_close) == null);
        AppHost.finger(gl.findViewById(R.id.actionbar_full_screen_button));
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> AppHost.titles(dropzone).size() == 2 && onDeck(deck).size() == 2);
        }
        assertEquals(new HashSet<>(docked.subList(1, 3)), new HashSet<>(AppHost.titles(dropzone)));
        assertEquals(new HashSet<>(docked.subList(1, 3)), new HashSet<>(onDeck(deck)));

        // A recovered page dragged from the deck (drawn once, as a frame draws it, which sets its visible range) into the
        // open tree, just before second: it is in the tree, off the deck, and on the gateway in the tree, out of the dropzone.
        TreeNode recovered = deck.deck.itemList.entries.get(0).item;
        String title = recovered.getDisplayName();
        deck.deck.draw((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (gl10, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null));
        AppHost.settleGraph();
        // A tap on it there, no move: its window opens and it stays in the dropzone, in the app and on the gateway.
        AppHost.tapSurface(gl, AppHost.onScreen(recovered));
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        assertEquals(recovered, ((NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller).node);
        gl.onBackPressed();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        AppHost.synchronize();
        assertTrue("in the dropzone", AppHost.titles(dropzone).contains(title) && onDeck(deck).contains(title));
        assertTrue("in the dropzone on the gateway", onGateway(dropzone).contains(title));
        assertEquals(Arrays.asList("tess", "http://example.org/second", "Reading"), onGateway(root));
        AppHost.settleGraph();
        Point2 before = AppHost.onScreen(root.getRootNode().children.get(0));
        AppHost.drag(gl.surfaceView, AppHost.onScreen(recovered),
                new Point2(before.x - SessionManager.instance.mediaManager.layout.defaultPearlHeight(), before.y));
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> onGateway(root).contains(title) && !onGateway(dropzone).contains(title));
        }
        assertEquals(Arrays.asList(title, "http://example.org/second", "Reading"), AppHost.titles(root));
        assertFalse(onDeck(deck).contains(title));
        assertEquals(Arrays.asList("tess", title, "http://example.org/second", "Reading"), onGateway(root));
        assertFalse(onGateway(dropzone).contains(title));
    }

    private static List<String> onDeck(DeckView deck) {
        List<String> titles = new ArrayList<>();
        for (DeckItem item : deck.deck.itemList.entries) titles.add(item.item.getDisplayName());
        return titles;
    }
}
