package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.action.NodeAction;
import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.core.SessionManager;
import app.fragments.ListMenuFragment;
import app.hbutton.HButtonType;
import app.net.CookieStore;
import app.newtree.TreeCallback;
import app.state.UserCache;
import app.sync.SyncScheduler;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.view.SyncManager;
import app.util.PasswordUtils;
import app.util2.AppUtils;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.tree.sync.SyncOperationAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import premium.PremiumLevel;

/**
 * A user whom two users asked to join her (one from the screen) invites two others from the screen: her sub-tree made
 * private with its edit star's Make private (she has no team yet, so the star offers that cell), the header's team
 * invite opens, for that private tree, the explanation whose Invite button lists the users she wrote with; each row's
 * Team up invites its user, once: the list opened again and its Team up tapped again invite nobody anew. She then
 * lets the askers in (one from her My Activity), and her root's team button opens the members list at the first tap,
 * where the invited two read as invited. One of them then
 * touches the invitation in her My Activity, which its panel words as her invitation (with ann's account's items), and accepts it there:
 * the invited tree is then a team of its own, whose members list the owner reads her in, while her root's keeps its own. A member
 * from then on, in the same session, she opens the tree by its link, her copy its team's root with her in its team, and its
 * add puts a web page there; the other invitee's panel then words his as an invitation into that team. On a large
 * screen, whose header shows the team buttons.
 */
@Config(qualifiers = "xlarge-land")
public class TeamInvitationTest extends MainScreenTestBase {
    /** Whether the header is drawn and now shows the button of each type. */
    private static boolean header(HButtonType... types) {
        for (HButtonType type : types) {
            if (SessionManager.instance.mediaManager.animator == null
                    || SessionManager.instance.mediaManager.animator.hButtons.buttons.get(type.ordinal()) == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theOwnerInvitesTwoUsersWhomHerMembersListShowsInvitedAndOneAcceptsFromHerActivity() throws Exception {
        UserAmf ann = AppHost.signUpWithTwoPagesAndASubTree("ann");
        // Her session ends; ben asks to join her team, cat and dan write to her.
        SessionManager.instance.setCurrentUser(null);
        UserAmf ben = (UserAmf) AppHost.call("createAccount", "ben", "secret1", "ben@example.org", null, 1, null);
        AppHost.call("createTeamRequest", ann.userWorldId, 1, null);
        for (String name : List.of("cat", "dan")) {
            AppHost.call("createAccount", name, "secret1", name + "@example.org", null, 1, null);
            PrivateMsgAmf message = new PrivateMsgAmf();
            message.messageType = ann.userId;
            message.text = "Hello ann";
            AppHost.call("sendPrivateMsg", null, message);
        }
        // eve asks to join too, from her screen: ann's root by its link, its header's place-team, the team-up page's button
        // (ann has no team yet), the popup's button, her tree.
        AppHost.call("createAccount", "eve", "secret1", "eve@example.org", null, 1, null);
        GLActivity eves = AppHost.mainScreenOf("eve");
        AnotherUsersRootTest.openLink(eves, (long) ann.userWorldId);
        AppHost.tapHeader(eves, HButtonType.PLACE_TEAM);
        AppHost.waitFor(() -> eves.findViewById(R.id.primary_button) != null);
        eves.findViewById(R.id.primary_button).performClick();
        AppHost.waitFor(() -> eves.findViewById(R.id.candidate_button_ids) != null);
        eves.findViewById(R.id.candidate_button_ids).performClick();
        AppHost.waitFor(() -> eves.findViewById(R.id.tree_elements_linear_layout) != null
                && ((ViewGroup) eves.findViewById(R.id.tree_elements_linear_layout)).getChildCount() > 0);
        ((ViewGroup) eves.findViewById(R.id.tree_elements_linear_layout)).getChildAt(0).performClick();
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() != null
                && "TeamRequestSent".equals(SessionManager.instance.executor.getCurrentFragmentState().controller.tag));
        AppHost.settleGraph();
        // The sent page closed as back closes it.
        while (SessionManager.instance.executor.getCurrentFragmentController() != null) {
            AppHost.endAnimations(eves);
            eves.onBackPressed();
            AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() == null);
        }
        TeamDecisionTest.leave(eves);

        GLActivity gl = AppHost.mainScreenOf("ann");
        // Privacy is a premium feature: this test's own call makes ann premium. Reading made private with its edit star's
        // Make private (she has no team yet): private, not owner only, so open to teaming up.
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        PearlTree reading = PrivateTreeTest.open(gl, "Reading");
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.MAKE_PRIVATE);
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        assertTrue("private", reading.isShared());
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);

        // The list opened a second time, its Team up tapped again: no second invitation (cat's My Activity lists one).
        for (int open = 0; open < 2; open++) {
            AppHost.tapHeader(gl, HButtonType.TEAM_INVITE);
            AppHost.waitFor(() -> gl.findViewById(R.id.primary_button) != null);
            gl.findViewById(R.id.primary_button).performClick();
            AppHost.waitFor(() -> gl.findViewById(R.id.connections_list) != null
                    && ((ListView) gl.findViewById(R.id.connections_list)).getCount() == 3);
            ListView users = gl.findViewById(R.id.connections_list);
            for (int i = 1; i < users.getCount(); i++) {
                users.getAdapter().getView(i, null, users).findViewById(R.id.picks_action_button).performClick();
            }
            SessionManager.instance.executor.removeAllFragments();
            AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null && gl.findViewById(R.id.connections_list) == null);
        }

        // Back on her root, she lets ben in, and eve from her My Activity.
        gl.findViewById(R.id.navigation_home_button).performClick();
        AppHost.page(tree -> "ann".equals(tree.getDisplayName()));
        AppHost.call("confirmTeamRequest", ben.userId);
        gl.findViewById(R.id.xMyActivityButton).performClick();
        AppHost.page(page -> SessionManager.instance.eventBus.description.isMyActivity() && page.getRootNode().children.size() > 0);
        assertEquals(List.of("Request accepted", "The team ann has a new member."),
                TeamDecisionTest.decide(gl, "eve asks to join ann", R.id.team_candidacy_button_3));
        gl.findViewById(R.id.navigation_home_button).performClick();
        AppHost.page(tree -> "ann".equals(tree.getDisplayName()));
        // Her root's team button opens the members list at the first tap, also after her app's sync brought her root
        // anew with eve in its team.
        assertEquals(List.of("ann: Owner", "ben: Member", "eve: Member", "cat: Member (invited)", "dan: Member (invited)"), members(gl, 5));

        // cat accepts from her My Activity: the invitation tapped opens its panel (ann's Reading, which her app loads),
        // whose accept makes her a member, as ann's members list then shows. The invitations' tree update, which her app
        // runs 10 s after them (TeamRequestListener) on the screen then current, runs on hers before she leaves.
        long updated = SystemClock.uptimeMillis() + 10_000;
        AppHost.waitFor(() -> SystemClock.uptimeMillis() >= updated);
        TeamDecisionTest.leave(gl);
        GLActivity cats = AppHost.mainScreenOf("cat");
        cats.findViewById(R.id.xMyActivityButton).performClick();
        PearlTree activity = AppHost.page(page -> SessionManager.instance.eventBus.description.isMyActivity() && page.getRootNode().children.size() > 0);
        assertEquals(List.of("ann invites you to join Reading"), AppHost.titles(activity));
        // The panel reads as her invitation into ann's tree.
        TeamDecisionTest.open(cats, "ann invites you to join Reading", R.id.team_candidacy_button_3);
        assertEquals(List.of("ann invites you to join Reading.", "Accept to edit it with ann."),
                List.of(((TextView) cats.findViewById(R.id.novelty_origin_title_view)).getText().toString(),
                        ((TextView) cats.findViewById(R.id.team_candidacy_text_view)).getText().toString()));
        // And counts ann's account's items: her root's two pages and Reading.
        assertEquals("3 items", TeamDecisionTest.counts(cats).get(0));
        assertEquals(List.of("Request accepted", "The team Reading has a new member."), TeamDecisionTest.answer(cats, R.id.team_candidacy_button_3));
        // A member now, she goes to ann's Reading by its link: her copy is its team's root and reads her in that team
        // (a team's root offers its header's edit to its owner only, as ann's root to ben), and its add puts a web page
        // there, which the gateway holds and her view of the tree draws.
        cats.findViewById(R.id.navigation_home_button).performClick();
        AppHost.page(tree -> "cat".equals(tree.getDisplayName()));
        PearlTree joined = AnotherUsersRootTest.openLink(cats, reading.getId().value);
        assertTrue("her copy is its team's root", joined.isAssociationRoot());
        assertTrue("she is in its team", joined.getOwnerAccount().isMember());
        AppHost.tapHeader(cats, HButtonType.ADD);
        AddPageBrowserFragment browser = WebPageTest.loadInForm(cats, AppHost.star(cats), "example.org/cat");
        String page = shadowOf(browser.webView).getLastLoadedUrl();
        AddPageState added = browser.controller;
        browser.getView().findViewById(R.id.webpage_nav_tree_select).performClick();
        AppHost.waitFor(() -> added.created || added.failedServer || added.failedClient);
        assertTrue("the page is added", added.created);
        assertEquals(List.of("Reading", page), AppHost.titlesOnGateway(reading.getId()));
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> AppHost.titles(joined).contains(page)
                    && SessionManager.instance.mediaManager.drawn(joined.getRootNode().children.get(0)) != null);
        }
        assertEquals(List.of(page), AppHost.titles(joined));
        assertTrue("drawn", SessionManager.instance.mediaManager.drawn(joined.getRootNode().children.get(0)) != null);
        TeamDecisionTest.leave(cats);
        // Reading a team's tree now, dan's panel words his invitation as one into its team.
        GLActivity dans = AppHost.mainScreenOf("dan");
        dans.findViewById(R.id.xMyActivityButton).performClick();
        AppHost.page(tree -> SessionManager.instance.eventBus.description.isMyActivity() && tree.getRootNode().children.size() > 0);
        TeamDecisionTest.open(dans, "ann invites you to join Reading", R.id.team_candidacy_button_3);
        assertEquals("ann invites you to join the team of Reading.", ((TextView) dans.findViewById(R.id.novelty_origin_title_view)).getText().toString());
        SessionManager.instance.executor.removeAllFragments();
        TeamDecisionTest.leave(dans);
        // Each members list is its team's: her root's keeps who joined her root; Reading, which cat joined, is a team of
        // its own, whose list has cat and dan, invited into it.
        GLActivity anns = AppHost.mainScreenOf("ann");
        assertEquals(List.of("ann: Owner", "ben: Member", "eve: Member"), members(anns, 3));
        SessionManager.instance.executor.removeAllFragments();
        PrivateTreeTest.open(anns, "Reading");
        assertEquals(List.of("ann: Owner", "cat: Member", "dan: Member (invited)"), members(anns, 3));
        TeamDecisionTest.leave(anns);
        // The screen left, not ended: the next test's answers must not reach it as the session's screen.
        SessionManager.instance.setCurrentActivity(null);
    }

    /**
     * A member opens his team's private tree (dan, in ann's team Club, its private Patio by finger): private; ann's other
     * device adds a page there and makes Club's Inner private; after dan's sync that brings the page Patio still reads
     * private, and Inner private (before: public, the answer's privacy pairs listing only the trees of his own account),
     * also in its header. ann's app, Inner loaded private and made public by her other device, makes it private again
     * from its space menu after her sync. dan, after a new start, drags Club from ann's root onto his deck: its copy
     * shows in his dropzone after one sync.
     */
    @Test
    public void aMemberReadsHisTeamsPrivateTreePrivateAfterTheSyncThatListsIt() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("ann");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        PrivateTreeTest.subTree(root, "Club");
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        PearlTree club = ((PositionedItem) root.getRootNode().children.get(AppHost.titles(root).indexOf("Club"))).getTree();
        // Patio, private, and Inner, public, made in Club by the new-tree path; a page in Patio.
        PositionedItem[] made = new PositionedItem[2];
        for (int i = 0; i < 2; i++) {
            int k = i;
            AppUtils.createNewPearltree(k == 0 ? "Patio" : "Inner", k == 0, null, club, null, null, new TreeCallback() {
                public void onSuccess(PositionedItem item, PearlTree parent, int index, String name, String url) { made[k] = item; }
                public void onFailure() { }
            });
            AppHost.waitFor(() -> made[k] != null && made[k].hasModifiedTime() && SyncManager.syncController.currentRequest == null);
        }
        AppHost.addPage(SessionManager.instance.currentUser, made[0].getTree(), "http://example.org/p1");
        long clubId = club.getId().value, patioId = made[0].getTree().getId().value;
        // dan asks to join Club, ann confirms.
        UserAmf dan = (UserAmf) AppHost.call("createAccount", "dan", "secret1", "dan@example.org", null, 1, null);
        AppHost.call("createTeamRequest", (int) clubId, 1, null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", dan.userId);
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();

        GLActivity gl = AppHost.mainScreenOf("dan");
        // Inner, public, opened by touch first: its load reads it public.
        AnotherUsersRootTest.openLink(gl, clubId);
        PearlTree inner = PrivateTreeTest.open(gl, "Inner");
        AnotherUsersRootTest.openLink(gl, clubId);
        PearlTree patio = PrivateTreeTest.open(gl, "Patio");
        assertTrue("private at first", patio.isShared());
        // ann's other device (her session, dan's put back after; his sync's timer held meanwhile) adds a page to Patio and
        // makes Inner private (its sync's privacy operation).
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest == null);
        SyncScheduler timer = SyncManager.syncController.scheduler;
        timer.handler.removeCallbacks(timer.pendingTask);
        HashMap<?, ?> his = new HashMap<>(CookieStore.instance.getCookies());
        CookieStore.instance.saveCookies(null);
        AppHost.call("createPearl", AppHost.call("login", "ann", PasswordUtils.encode("secret1")), "http://example.org/ann", (int) patioId, null);
        SyncOperationAmf makePrivate = new SyncOperationAmf();
        makePrivate.operationType = 2;
        makePrivate.operationTarget = (int) made[1].getTree().getId().value;
        AppHost.call("syncAssociationsBigId", null, null, new ArrayList<>(), new ArrayList<>(List.of(makePrivate)));
        CookieStore.instance.saveCookies(his);
        timer.schedule();
        // dan's sync lists Patio: the page is drawn, and Patio still reads private.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> AppHost.titles(patio).contains("http://example.org/ann"));
        }
        PrivateTreeTest.synced();
        assertEquals(List.of("http://example.org/p1", "http://example.org/ann"), AppHost.titles(patio));
        assertTrue("drawn", SessionManager.instance.mediaManager.drawn(patio.getRootNode().children.get(1)) != null);
        assertTrue("private after the sync that listed it", patio.isShared());
        assertTrue("Inner, made private meanwhile, private", inner.isShared());
        // Inner, opened again by touch, reads private in its header, as its load reads it: no "Team account", no share
        // (before: both, its private flag kept from its load).
        AnotherUsersRootTest.openLink(gl, clubId);
        PrivateTreeTest.open(gl, "Inner");
        AppHost.waitFor(() -> gl.getString(R.string.tree_button_text_7).equals(PrivateTreeTest.visibility()));
        assertEquals("private in the header", gl.getString(R.string.tree_button_text_7), PrivateTreeTest.visibility());
        assertFalse("no share", header(HButtonType.SHARE));
        AppHost.finger(gl.findViewById(R.id.navigation_home_button));
        AppHost.page(page -> "dan".equals(page.getDisplayName()));
        TeamDecisionTest.leave(gl);

        // ann's app loads Inner private; her other device makes it public; after her sync, the space menu's private row,
        // by finger, makes it private again, in the app and on the gateway (before: the row closed the menu, nothing made).
        GLActivity anns = AppHost.mainScreenOf("ann");
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        PrivateTreeTest.open(anns, "Club");
        PearlTree innerOfAnn = PrivateTreeTest.open(anns, "Inner");
        PrivateTreeTest.byOtherDevice("ann", innerOfAnn, 3);
        AppHost.synchronize();
        AppHost.waitFor(() -> !innerOfAnn.isShared());
        AppHost.waitFor(() -> SessionManager.instance.currentUser.hasSpaces());
        PrivateTreeTest.synced();
        AppHost.tapHeader(anns, HButtonType.EDIT);
        EditTreeTest.pickCell(anns, AppHost.star(anns), NodeAction.CHANGE_SPACE);
        ListView menu = AppHost.<ListMenuFragment>fragment(anns, "ChangeSpaceFragment").getView().findViewById(R.id.selector_list_view);
        AppHost.endAnimations(anns);
        AppHost.waitFor(() -> menu.getChildCount() == menu.getCount());
        AppHost.finger(menu.getChildAt(TeamSpaceMoveTest.row(menu, anns.getString(R.string.visibility_label))));
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()) && innerOfAnn.isShared());
        assertTrue("private", innerOfAnn.isShared());
        AppHost.waitFor(() -> !SyncManager.syncController.pendingChanges.hasChanges() && SyncManager.syncController.currentRequest == null);
        assertEquals("private on the gateway", Integer.valueOf(2), PrivateTreeTest.privacyOnGateway(innerOfAnn));
        SessionManager.instance.executor.removeAllFragments();
        PrivateTreeTest.close(anns);
        TeamDecisionTest.leave(anns);

        // dan starts anew (his hierarchy read from his cache first) and drags Club by finger from ann's root onto his deck:
        // its copy shows in his dropzone after one sync (before: only at his next start, the stand-in having listed his
        // trees after Club, whose account his app then took for his own trees).
        PrivateTreeTest.close(AppHost.mainScreenOf("dan"));
        GLActivity dans = PrivateTreeTest.start("dan");
        PearlTree annsRoot = AnotherUsersRootTest.openLink(dans, root.getId().value);
        AppHost.drag(dans.surfaceView, AppHost.onScreen(annsRoot.getRootNode().children.get(AppHost.titles(annsRoot).indexOf("Club"))), AppHost.onDeck());
        PearlTree dropzone = SessionManager.instance.currentUser.getSpaceTree().tree;
        PrivateTreeTest.synced();
        assertEquals(List.of("Dropzone", "Club"), AppHost.titlesOnGateway(dropzone.getHitCount()));
        assertEquals(List.of("Club"), AppHost.titles(dropzone));
        TeamDecisionTest.leave(dans);
        // The screen left, not ended: the next test's answers must not reach it as the session's screen.
        SessionManager.instance.setCurrentActivity(null);
    }

    /** The shown tree's team button tapped: the members list's rows (count of them), name, role and whether invited. */
    private static List<String> members(GLActivity gl, int count) throws InterruptedException {
        // The tree's header, with its edit (a root's, as a team's tree is its team's root) and team buttons (a new start's
        // once a sync brings the tree its team).
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> header(HButtonType.EDIT_ROOT, HButtonType.TEAM_MANAGE));
        }
        AppHost.tapHeader(gl, HButtonType.TEAM_MANAGE);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentController() != null);
        assertEquals("TeamMembersFragment", SessionManager.instance.executor.getCurrentFragmentState().controller.tag);
        AppHost.waitFor(() -> gl.findViewById(R.id.member_list_list_view) != null
                && ((ListView) gl.findViewById(R.id.member_list_list_view)).getCount() == count);
        ListView members = gl.findViewById(R.id.member_list_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < members.getCount(); i++) {
            View row = members.getAdapter().getView(i, null, members);
            rows.add(((TextView) row.findViewById(R.id.member_list_name_view)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.member_list_role_view)).getText()
                    + (row.findViewById(R.id.member_list_pending_view).getVisibility() == View.VISIBLE ? " (invited)" : ""));
        }
        return rows;
    }
}
