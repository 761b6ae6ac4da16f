package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.action.NodeAction;
import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large screen, Reading (holding a page), opened by its link, linked twice into Garden through its EDIT star's Move
 * or copy, then Link: a finger on the picker's row "Garden", then "Not now", each synced. At the next start (on Reading)
 * Garden, opened, comes from what the app stored of it, its first link standing for Reading as the app sent it; the sync
 * then takes Reading's page in with no exception (before, the stored link gave Reading's root the id 0, and the sync's
 * pass threw on the page's parent), and the links are on the gateway.
 */
@Config(qualifiers = "xlarge-land")
public class TreeLinkPickerLargeTest extends MainScreenTestBase {
    @Test
    public void linksMadeByThePickerSurviveTheNextSyncs() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        GLActivity gl = TreeMovePickerTest.launchWithGarden();
        PearlTree root = AppHost.page(tree -> tree != null && "nina".equals(tree.getDisplayName()));
        PearlTree reading = ((PositionedItem) root.getRootNode().children.get(2)).getTree();
        PearlTree garden = ((PositionedItem) root.getRootNode().children.get(3)).getTree();
        AnotherUsersRootTest.openLink(gl, reading.getId().value);
        AppHost.addPage(SessionManager.instance.currentUser, reading, "http://example.org/r1");
        for (int links = 1; links <= 2; links++) {
            assertEquals("A link to the tree was added to Garden.", TreeMovePickerLargeTest.pick(gl, NodeAction.SHORTCUT, "Garden"));
            int items = links + 1;
            AppHost.waitFor(() -> TreeMovePickerTest.gatewayTitles(garden).size() == items);
            AppHost.synchronize();
        }
        PrivateTreeTest.close(gl);
        AnotherUsersRootTest.openLink(PrivateTreeTest.start("Reading"), garden.getId().value);
        AppHost.synchronize();
        assertEquals(List.of("Garden", "Reading", "Reading"), TreeMovePickerTest.gatewayTitles(garden));
        assertEquals(reading.getId().value, AppHost.itemsOnGateway(garden.getId()).get(2).parentTree.treeId);
        assertEquals(List.of("Reading", "http://example.org/r1"), AppHost.titlesOnGateway(reading.getId()));
        assertEquals("no thread failed", List.of(), uncaught);
    }
}
