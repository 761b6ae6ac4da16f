package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.action.NodeAction;
import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** A tree linked into another through its edit star's move screen (TreeMovePickerTest's way), read back in the app and on the gateway. */
public class TreeLinkPickerTest extends MainScreenTestBase {
    /**
     * Link: Reading, opened by its link, linked into Garden through its EDIT star's "Move or copy" > "Link" and Garden's
     * row (each a finger's tap). The picker and the popup say link; Garden gets an item standing for Reading, in the app
     * and on the gateway, while Reading stays in nina's tree; a finger on the link in Garden opens Reading, in the session
     * and after a new start; after the link and Home the root's trees open by a finger; a tree made in Reading, opened by
     * its link at a new start while Reading is not loaded, is linked into Reading the same way; no thread fails.
     */
    @Test
    public void aTreeIsLinkedIntoAnotherThroughThePicker() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        GLActivity gl = TreeMovePickerTest.launchWithGarden();
        PearlTree root = AppHost.page(tree -> tree != null && "nina".equals(tree.getDisplayName()));
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        PearlTree gardenTree = ((PositionedItem) root.getRootNode().children.get(3)).getTree();
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        assertEquals("A link to the tree was added to Garden.", TreeMovePickerTest.toTree(gl, NodeAction.SHORTCUT, "Link the tree", "Garden"));
        AppHost.waitFor(() -> TreeMovePickerTest.gatewayTitles(gardenTree).size() == 2);
        AppHost.synchronize();
        assertEquals(List.of("Garden", "Reading"), TreeMovePickerTest.gatewayTitles(gardenTree));
        assertEquals(reading.getTree().getId().value, AppHost.itemsOnGateway(gardenTree.getId()).get(1).parentTree.treeId);
        assertEquals(List.of("nina", "http://example.org/first", "http://example.org/second", "Reading", "Garden"), TreeMovePickerTest.gatewayTitles(root));
        TreeNode link = gardenTree.getRootNode().children.get(0);
        assertEquals(reading.getTree().getId(), link.getPearlTree().getId());
        assertEquals(root, reading.model);
        // A finger on the link where Garden's map draws it opens Reading: in this session, then after a new start (which
        // comes back on Reading, the tree last shown; the link is then rebuilt by PearlTreeLoader, a kind-5 item).
        assertEquals(reading.getTree().getId(), tapLinkInGarden(gl).getId());
        // After the link, Home: each of the root's trees is drawn again and opens by a finger (Garden, then Reading).
        assertEquals(reading.getTree().getId(), tapLinkInGarden(gl).getId());
        AppHost.finger(gl.findViewById(R.id.navigation_home_button));
        AppHost.page(page -> page == root);
        assertEquals(reading.getTree(), PrivateTreeTest.open(gl, "Reading"));
        PrivateTreeTest.close(gl);
        gl = PrivateTreeTest.start("Reading");
        assertEquals(reading.getTree().getId(), tapLinkInGarden(gl).getId());
        // Shelf, made in Reading by the add star's New tree, opened by its link at a new start (on nina's tree, Reading not
        // loaded), is linked into Reading the same way; the link syncs and is on the gateway (before, the tap on Reading's row
        // threw NullPointerException in copyNodeIntoTree: the root's copy was null).
        AppHost.bindNewTreeAvatarService();
        NewTreeSyncTest.create(NewTreeSyncTest.openNewTree(gl), "Shelf");
        long shelf = AppHost.itemsOnGateway(reading.getTree().getId()).get(1).parentTree.treeId;
        AppHost.finger(gl.findViewById(R.id.navigation_home_button));
        AppHost.page(page -> page != null && "nina".equals(page.getDisplayName()));
        PrivateTreeTest.close(gl);
        gl = PrivateTreeTest.start("nina");
        AnotherUsersRootTest.openLink(gl, shelf);
        assertEquals("A link to the tree was added to Reading.", TreeMovePickerTest.toTree(gl, NodeAction.SHORTCUT, "Link the tree", "Reading"));
        AppHost.waitFor(() -> TreeMovePickerTest.gatewayTitles(reading.getTree()).size() == 3);
        AppHost.synchronize();
        assertEquals(List.of("Reading", "Shelf", "Shelf"), TreeMovePickerTest.gatewayTitles(reading.getTree()));
        assertEquals(shelf, AppHost.itemsOnGateway(reading.getTree().getId()).get(1).parentTree.treeId);
        assertEquals("no thread failed", List.of(), uncaught);
    }

    /** Home (the bar's button), Garden, then Garden's link, each touched by a finger where drawn: the tree then shown. */
    private static PearlTree tapLinkInGarden(GLActivity gl) throws InterruptedException {
        AppHost.finger(gl.findViewById(R.id.navigation_home_button));
        AppHost.page(page -> page != null && "nina".equals(page.getDisplayName()));
        PearlTree garden = PrivateTreeTest.open(gl, "Garden");
        TreeNode link = garden.getRootNode().children.get(0);
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(link) != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(link));
        return AppHost.page(page -> page != garden);
    }
}
