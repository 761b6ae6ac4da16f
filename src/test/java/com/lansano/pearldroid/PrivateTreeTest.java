package com.lansano.pearldroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.action.NodeAction;
import app.core.SessionManager;
import app.graph.VisualGraph;
import app.hbutton.HButtonType;
import app.newtree.AddPearltreeFragment;
import app.state.UserCache;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.sync.SyncController;
import app.tree.view.SyncManager;
import com.lansano.pearldroid.ui.gl.GLActivity;
import premium.PremiumLevel;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;

/**
 * A premium user's sub-tree made private from its edit star is still private when the app starts
 * again: its sync sent the privacy, which the gateway keeps and answers to the next start's syncs.
 * Reopened at that start, the tree's new-tree form has privacy ticked and locked, as in any private tree.
 */
public class PrivateTreeTest extends MainScreenTestBase {
    /** The root tree's sub-tree of that title, opened with a tap where the graph draws it. */
    static PearlTree open(GLActivity gl, String title) throws InterruptedException {
        PositionedItem item = null;
        for (Object node : SessionManager.instance.eventBus.getCurrentPage().getRootNode().children) {
            item = title.equals(((TreeNode) node).getDisplayName()) ? (PositionedItem) node : item;
        }
        PositionedItem tree = item;
        VisualGraph graph = SessionManager.instance.mediaManager;
        AppHost.waitFor(() -> graph.lookup(tree) != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(tree));
        return AppHost.page(page -> page == tree.getTree());
    }

    /** The app started on the stored session (the launch, the automatic login), showing the tree of that title. */
    private static GLActivity start(String title) throws InterruptedException {
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        GLActivity gl = AppHost.launchToMainScreen();
        AppHost.page(page -> page != null && title.equals(page.getDisplayName()));
        return gl;
    }

    @Test
    public void aTreeMadePrivateIsStillPrivateAtTheNextStart() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("erin");
        GLActivity gl = start("erin");
        // Privacy is a premium feature: this test's own call makes erin premium.
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        PearlTree reading = open(gl, "Reading");
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.MAKE_PRIVATE);
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        assertTrue("private", reading.isShared());
        SessionManager.instance.executor.removeAllFragments();

        // The app closed once its sync has sent the change and its headers' throttled redraws (500 ms on) have
        // run, then started anew on her stored session, without the trees it held: it reopens Reading.
        SyncController sync = SyncManager.syncController;
        AppHost.waitFor(() -> !sync.pendingChanges.hasChanges() && sync.currentRequest == null);
        AppHost.endCalls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gl.finish();
        GLActivity again = start("Reading");
        PearlTree reopened = SessionManager.instance.eventBus.getCurrentPage();
        assertNotSame("a tree loaded anew", reading, reopened);
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        // Its privacy comes with the start's sync (waited for again, as AppHost.page does).
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> reopened.isShared());
        }
        AppHost.bindNewTreeAvatarService();
        AppHost.pick(again, AppHost.openAddStar(again), R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(again, "AddPearltreeFragment");
        assertTrue("privacy ticked", form.privacyCheckBox.isChecked());
        assertFalse("and locked", form.privacyCheckBox.isEnabled());
    }
}
