package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import app.core.SessionManager;
import app.edito.HeaderView;
import app.graph.VisualGraph;
import app.hbutton.HButtonType;
import app.navigation2.Navigator;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.state.UserCache;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Candidacies to a user's team, sent by two others from the candidacy popup (on her tree, the
 * header's place-team, the popup's button, the picker's first tree; one sends his twice), reach her
 * as decisions in My Activity, one each; each tapped opens its candidacy's panel, where she accepts
 * one (its popup, closed by back) and refuses the other: her team on the gateway then holds who
 * joined. Her panel words his candidacy as a request that she decides, and counts his account's. On a large screen, whose
 * header shows place-team (a phone's does not).
 */
@Config(qualifiers = "xlarge-land")
public class TeamDecisionTest extends MainScreenTestBase {
    /**
     * A new user's candidacy to the team of another user's tree, sent from the screens, times times: that
     * tree opened, the header's place-team, the candidacy popup's button, the first of his trees picked.
     */
    private static void candidacy(String name, double tree, int times) throws Exception {
        AppHost.call("createAccount", name, "secret1", name + "@example.org", null, 1, null);
        GLActivity gl = AppHost.mainScreenOf(name);
        NodeId treeId = new NodeId((long) tree);
        for (int i = 0; i < times; i++) {
            SessionManager.instance.eventBus.navigateTo(treeId, treeId, null, null);
            AppHost.page(page -> page.getId().equals(treeId));
            AppHost.settleGraph();
            AppHost.tapHeader(gl, HButtonType.PLACE_TEAM);
            AppHost.waitFor(() -> gl.findViewById(R.id.primary_button) != null);
            gl.findViewById(R.id.primary_button).performClick();
            AppHost.waitFor(() -> gl.findViewById(R.id.candidate_button_ids) != null);
            gl.findViewById(R.id.candidate_button_ids).performClick();
            AppHost.waitFor(() -> gl.findViewById(R.id.tree_elements_linear_layout) != null
                    && ((ViewGroup) gl.findViewById(R.id.tree_elements_linear_layout)).getChildCount() > 0);
            ((ViewGroup) gl.findViewById(R.id.tree_elements_linear_layout)).getChildAt(0).performClick();
            AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() != null
                    && "TeamRequestSent".equals(SessionManager.instance.executor.getCurrentFragmentState().controller.tag));
            AppHost.settleGraph();
            // The sent page closed as back closes it.
            while (SessionManager.instance.executor.getCurrentFragmentController() != null) {
                AppHost.endAnimations(gl);
                gl.onBackPressed();
                AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() == null);
            }
        }
        leave(gl);
    }

    /** The user leaves: his screen closes and his session ends, for the next user's. */
    static void leave(GLActivity gl) throws InterruptedException {
        // His app's sync and calls end first, those his screen's closing starts too: their answers read
        // the session's user (a sync answered while the calls end is saved, then ends). Its graph's pass
        // ends too: one ending after the sign-out retries his signed-out controller's sync.
        gl.finish();
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        AppHost.endCalls();
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null && !SyncManager.syncController.tracker.hasPendingWork());
        AppHost.signOut();
    }

    /**
     * The decision titled so in My Activity tapped; on the candidacy panel it opens, button clicked. Once
     * answered: the answer popup's title and message, after which one back closes it and the answered panel;
     * none when the panel closed by itself.
     */
    static List<String> decide(GLActivity gl, String title, int button) throws InterruptedException {
        open(gl, title, button);
        return answer(gl, button);
    }

    /** On the open candidacy panel, button clicked: as decide. */
    static List<String> answer(GLActivity gl, int button) throws InterruptedException {
        gl.findViewById(button).performClick();
        NavigationDispatcher screens = SessionManager.instance.executor;
        AppHost.waitFor(() -> screens.getCurrentFragmentController() == null
                || screens.getCurrentFragmentController() instanceof nodeinfo.NodeInfoController && gl.findViewById(R.id.dialogMessageText) != null);
        if (screens.getCurrentFragmentController() == null) {
            return List.of();
        }
        List<String> popup = List.of(((TextView) gl.findViewById(R.id.title)).getText().toString(),
                ((TextView) gl.findViewById(R.id.dialogMessageText)).getText().toString());
        gl.onBackPressed();
        AppHost.waitFor(() -> screens.getCurrentFragmentController() == null);
        assertNull("closed by one back", screens.getCurrentFragmentController());
        return popup;
    }

    /** The decision titled so in My Activity touched where the surface draws it: the candidacy panel it opens, once it shows button. */
    static void open(GLActivity gl, String title, int button) throws InterruptedException {
        PearlTree activity = SessionManager.instance.eventBus.getCurrentPage();
        TreeNode decision = activity.getRootNode().children.get(AppHost.titles(activity).indexOf(title));
        VisualGraph graph = SessionManager.instance.mediaManager;
        AppHost.waitFor(() -> graph.drawn(decision) != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(decision));
        AppHost.waitFor(() -> gl.findViewById(button) != null);
    }

    @Test
    public void aliceAcceptsBobsCandidacyFromMyActivityAndRefusesCarols() throws Exception {
        UserAmf alice = AppHost.signUpWithTwoPagesAndASubTree("alice");
        // dan asks to join her Reading, which her app holds unopened (a sub-tree of her root).
        long reading = ((PositionedItem) SessionManager.instance.currentUser.getUserWorld().tree.getRootNode().children.get(2)).getTree().getId().value;
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        AppHost.call("createAccount", "dan", "secret1", "dan@example.org", null, 1, null);
        AppHost.call("createTeamRequest", (int) reading, 1, null);
        AppHost.signOut();
        // Bob sends his twice: it stays one.
        candidacy("bob", alice.userWorldId, 2);
        candidacy("carol", alice.userWorldId, 1);

        GLActivity gl = AppHost.mainScreenOf("alice");
        Navigator navigation = SessionManager.instance.eventBus;
        gl.findViewById(R.id.xMyActivityButton).performClick();
        PearlTree decisions = AppHost.page(page -> navigation.description.isMyActivity() && page.getRootNode().children.size() > 0);
        assertEquals(List.of("carol asks to join alice", "bob asks to join alice", "dan asks to join Reading"), AppHost.titles(decisions));
        // dan's panel names the tree he asks to join (before: "dan asks to join null.", Reading's root untitled, its
        // pearls not loaded).
        open(gl, "dan asks to join Reading", R.id.team_candidacy_button_3);
        assertEquals("dan asks to join Reading.", ((TextView) gl.findViewById(R.id.novelty_origin_title_view)).getText().toString());
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> gl.findViewById(R.id.team_candidacy_button_3) == null);
        // The panel reads as his request to her, the owner, who decides.
        open(gl, "bob asks to join alice", R.id.team_candidacy_button_3);
        assertEquals(List.of("bob asks to join alice.", "Accept to let bob edit it with you."),
                List.of(((TextView) gl.findViewById(R.id.novelty_origin_title_view)).getText().toString(),
                        ((TextView) gl.findViewById(R.id.team_candidacy_text_view)).getText().toString()));
        // And counts his account's: no items, one visit (of his root, when he started).
        assertEquals(List.of("0 items", "1 visit"), counts(gl));
        assertEquals(List.of("Request accepted", "The team alice has a new member."), answer(gl, R.id.team_candidacy_button_3));
        // A refusal closes the panel, with no popup.
        assertEquals(List.of(), decide(gl, "carol asks to join alice", R.id.team_candidacy_button_4));

        // Her team on the gateway is Alice and Bob.
        List<?> page = (List<?>) AppHost.call("getSpaceMembersByGroup", null, 1, null, "", 0, 0, alice.userWorldId);
        List<String> members = new ArrayList<>();
        for (Object member : (List<?>) page.get(0)) {
            members.add(((UserAmf) member).login);
        }
        assertEquals(List.of("alice", "bob"), members);

        // Her tree is a team's now: started again, her root's header has her edit, add and team buttons (the
        // team's once the tree knows its team, which the sync after her acceptance brought).
        gl.findViewById(R.id.navigation_home_button).performClick();
        AppHost.page(tree -> "alice".equals(tree.getDisplayName()));
        leave(gl);
        AppHost.mainScreenOf("alice");
        // The header read anew at each look (a redraw may make new buttons).
        AppHost.waitFor(() -> header().containsKey(HButtonType.EDIT_ROOT.ordinal()) && header().containsKey(HButtonType.TEAM_MANAGE.ordinal()));
        Map<?, ?> header = header();
        for (HButtonType type : List.of(HButtonType.EDIT_ROOT, HButtonType.ADD, HButtonType.TEAM_MANAGE)) {
            assertTrue(type + " in " + header.keySet(), header.containsKey(type.ordinal()));
        }
    }

    /** The open candidacy panel's counts: the account's items and visits. */
    static List<String> counts(GLActivity gl) {
        return List.of(((TextView) gl.findViewById(R.id.team_candidacy_text_view2)).getText().toString(),
                ((TextView) gl.findViewById(R.id.team_candidacy_text_view3)).getText().toString());
    }

    private static Map<?, ?> header() {
        // A new start's graph has its header once its first tree is drawn.
        HeaderView header = SessionManager.instance.mediaManager.animator;
        return header == null ? Map.of() : (Map<?, ?>) header.hButtons.buttons;
    }
}
