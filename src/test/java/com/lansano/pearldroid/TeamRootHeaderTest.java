package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TableLayout;

import app.core.SessionManager;
import app.graph.VisualGraph;
import app.hbutton.HButtonType;
import app.menu2.ActionMenuItem;
import app.menu2.MenuKey;
import app.net.CookieStore;
import app.tree.PearlTree;
import app.util.PasswordUtils;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * A team's root (erin's tree Club, which ann joined) shows its owner the same header and edit star in her first session
 * since the join, opened once the start's sync has answered, and after a new start: EDIT_ROOT, Club being its team's
 * root, whose association her app's cache keeps. So does Reading, open when she accepts ben into its team in the app.
 */
public class TeamRootHeaderTest extends MainScreenTestBase {
    @Test
    public void theOwnerSeesTheSameHeaderOnHerTeamsRootInEverySession() throws Exception {
        UserAmf erin = AppHost.signUpWithTwoPagesAndASubTree("erin");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        long readingId = ((PearlTree) root.getTreeNodes().getChildNotes(false).get(0)).getId().value;
        long clubId = TeamSpaceMoveTest.clubJoinedByAnn(root).getId().value;
        // ben asks to join her Reading, which she accepts in her second session.
        AppHost.call("createAccount", "ben", "secret1", "ben@example.org", null, 1, null);
        AppHost.call("createTeamRequest", (int) readingId, 1, null);
        AppHost.signOut();
        GLActivity gl = AppHost.mainScreenOf(erin.login);
        // A sync answered before Club is opened (before: its answer left Club's cached rows with her account).
        AppHost.synchronize();
        PrivateTreeTest.synced();
        PearlTree club = PrivateTreeTest.open(gl, "Club");
        List<Object> first = editStar(gl);
        assertTrue("EDIT_ROOT on the team's root: " + first, first.contains(HButtonType.EDIT_ROOT));
        assertEquals("the team's association in the cache", clubId, cachedAssociation(clubId));
        // ann's other device (her session, erin's put back after) adds a page to Club: erin's sync brings it once (before:
        // twice, the answer listing Club under her account's output and under its team's).
        HashMap<?, ?> hers = new HashMap<>(CookieStore.instance.getCookies());
        CookieStore.instance.saveCookies(null);
        AppHost.call("createPearl", AppHost.call("login", "ann", PasswordUtils.encode("secret1")), "http://example.org/ann", (int) clubId, null);
        CookieStore.instance.saveCookies(hers);
        AppHost.synchronize();
        PrivateTreeTest.synced();
        assertEquals(Arrays.asList("http://example.org/ann"), AppHost.titles(club));
        home(gl);

        // After a new start (before: EDIT, her account's, with Rename, Move and Delete, and no Profile picture).
        PrivateTreeTest.close(gl);
        GLActivity again = PrivateTreeTest.start("erin");
        AppHost.synchronize();
        PrivateTreeTest.synced();
        // Her root holds one Club (before: its hierarchy's and one rebuilt from her root's items).
        List<String> trees = new ArrayList<>();
        for (Object tree : SessionManager.instance.currentUser.getUserWorld().tree.getTreeNodes().getChildNotes(false)) {
            trees.add(((PearlTree) tree).getDisplayName());
        }
        assertEquals("one Club: " + trees, 1, Collections.frequency(trees, "Club"));
        PrivateTreeTest.open(again, "Club");
        assertEquals(first, editStar(again));
        assertEquals("the team's association in the cache", clubId, cachedAssociation(clubId));

        // Reading open while she accepts ben's candidacy in My Activity by finger; Home leads back to it. The same header
        // after the join's sync, after a tree made inside it and after a new start, and its team's association in the
        // cache (before: EDIT, the Reading her app held keeping her account, which the next sync wrote into the cache).
        home(again);
        PrivateTreeTest.open(again, "Reading");
        AppHost.finger(again.findViewById(R.id.xMyActivityButton));
        AppHost.page(page -> SessionManager.instance.eventBus.description.isMyActivity() && page.getRootNode().children.size() > 0);
        TeamDecisionTest.open(again, "ben asks to join Reading", R.id.team_candidacy_button_3);
        AppHost.finger(again.findViewById(R.id.team_candidacy_button_3));
        AppHost.waitFor(() -> again.findViewById(R.id.dialogMessageText) != null);
        again.onBackPressed();
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentController() == null);
        AppHost.finger(again.findViewById(R.id.navigation_home_button));
        AppHost.page(page -> "Reading".equals(page.getDisplayName()));
        PrivateTreeTest.synced();
        assertEquals(first, editStar(again));
        AppHost.bindNewTreeAvatarService();
        NewTreeSyncTest.create(NewTreeSyncTest.openNewTree(again), "Inner");
        PrivateTreeTest.synced();
        assertEquals(first, editStar(again));
        assertEquals("the team's association in the cache", readingId, cachedAssociation(readingId));
        home(again);
        PrivateTreeTest.close(again);
        GLActivity third = PrivateTreeTest.start("erin");
        PrivateTreeTest.synced();
        PrivateTreeTest.open(third, "Reading");
        assertEquals(first, editStar(third));
        assertEquals("the team's association in the cache", readingId, cachedAssociation(readingId));
    }

    /** Her root, by finger on the bar's Home, once the syncs have ended. */
    private static void home(GLActivity gl) throws InterruptedException {
        AppHost.finger(gl.findViewById(R.id.navigation_home_button));
        AppHost.page(page -> "erin".equals(page.getDisplayName()));
        PrivateTreeTest.synced();
    }

    private static boolean shown(HButtonType type) {
        VisualGraph graph = SessionManager.instance.mediaManager;
        return graph.animator != null && graph.animator.hButtons.buttons.get(type.ordinal()) != null;
    }

    /** The association of that tree's row in the app's cached hierarchy. */
    private static long cachedAssociation(long treeId) {
        for (Object tree : new app.storage.TreeStore(SessionManager.instance.application, 1).getHierarchy()) {
            if (((TreeAmf) tree).treeId == treeId) {
                return ((TreeAmf) tree).association.id;
            }
        }
        return 0;
    }

    /** The shown tree's header edit button (EDIT_ROOT, else EDIT), then what each cell of its star runs; the star closed. */
    private static List<Object> editStar(GLActivity gl) throws InterruptedException {
        PearlTree shown = SessionManager.instance.eventBus.getCurrentPage();
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(shown.getRootNode()) != null);
        AppHost.settleGraph();
        AppHost.waitFor(() -> shown(HButtonType.EDIT_ROOT) || shown(HButtonType.EDIT));
        List<Object> out = new ArrayList<>();
        HButtonType edit = shown(HButtonType.EDIT_ROOT) ? HButtonType.EDIT_ROOT : HButtonType.EDIT;
        out.add(edit);
        AppHost.tapHeader(gl, edit);
        VelnoLixFragment star = AppHost.star(gl);
        TableLayout table = star.branchTable;
        int index = 0;
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) table.getChildAt(row);
            for (int i = 0; i < cells.getChildCount() && index < star.branches.size(); i++, index++) {
                Object branch = star.branches.get(index);
                Object key = ((app.velnolix.TreeNode) branch).key;
                out.add(branch instanceof ActionMenuItem ? ((ActionMenuItem) branch).action
                        : key instanceof MenuKey ? ((MenuKey) key).type : key);
            }
        }
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        return out;
    }
}
