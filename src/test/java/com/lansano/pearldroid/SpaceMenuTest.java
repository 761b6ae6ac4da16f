package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.action.NodeAction;
import app.core.SessionManager;
import app.fragments.ListMenuFragment;
import app.hbutton.HButtonType;
import app.newtree.AddPearltreeFragment;
import app.tree.PearlTree;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import premium.PremiumLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * With a team (erin's tree Club, which ann joined), a tree made "Private (you or its team only)" from its space menu is
 * said to be seen by her or its team; after a new start its space menu ticks that entry, and the new-tree form names the
 * space it makes into: Private inside that tree, her personal space in her root, Club inside Club, whose team the tree
 * made there keeps, and whose row and page, made private from its space menu, say its team sees it.
 * In her first session since the join, Club's tree picture chosen from the gallery is Club's on the gateway, the tree she
 * makes inside Club from the new-tree form ticks Club, and a public tree of her root moved to Club from its space menu is
 * in Club's team on the gateway and ticks Club, also after a new start.
 */
public class SpaceMenuTest extends MainScreenTestBase {
    @Test
    public void theSpaceMenuTicksAnOwnerOnlyTreesSpaceAndTheFormNamesIt() throws Exception {
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        UserAmf erin = AppHost.signUpWithTwoPagesAndASubTree("erin");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        PrivateTreeTest.subTree(root, "Travel");
        // ann joins Club (she asks, erin confirms): Club is a team's tree.
        TeamSpaceMoveTest.clubJoinedByAnn(root);
        GLActivity gl = AppHost.mainScreenOf(erin.login);
        // Privacy is a premium feature: this test's own call makes erin premium.
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        assertTrue("erin has spaces", SessionManager.instance.currentUser.hasSpaces());

        // In this first session since ann joined, Club loads from the gateway as her team's root: ClubNew, made inside it
        // from the new-tree form (before: a NullPointerException as the form opened), ticks Club.
        PearlTree club = PrivateTreeTest.open(gl, "Club");
        // Its tree picture, chosen from the gallery, is Club's on the gateway and in the app (before: a
        // NullPointerException on the main thread once the picture was saved, AppUtils.updateTreeNodes).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AvatarUploadService.class),
                Robolectric.setupService(AvatarUploadService.class).onBind(null));
        AppHost.tapHeader(gl, HButtonType.EDIT_ROOT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CUSTOMIZE_TREE_IMAGE);
        AppHost.waitFor(() -> gl.findViewById(android.R.id.button2) != null);
        AppHost.finger(gl.findViewById(android.R.id.button2));
        Intent pick = shadowOf(gl).getNextStartedActivity();
        File png = new File(gl.getCacheDir(), "club.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(gl).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppHost.waitFor(() -> club.label != null && gateway.avatars.containsKey(club.label));
        // Its Save closes the picture screen.
        AppHost.finger(gl.findViewById(R.id.action_button));
        AppHost.waitFor(() -> !"CustomizeImageOrAvatarFragment".equals(TreeHeaderTest.currentScreen()));
        TreeAmf clubAmf = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, club.getHitCount())).get(1);
        assertEquals(club.label, new String(clubAmf.thumbnail, StandardCharsets.UTF_8));
        assertEquals("VelnoLixFragment", TreeHeaderTest.currentScreen());
        assertEquals("no thread failed", List.of(), uncaught);
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        AppHost.bindNewTreeAvatarService();
        assertEquals("Space: Club", newTreeSpace(gl));
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("ClubNew");
        AppHost.finger(form.submitButton);
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        // Tapped where drawn once the gateway has answered.
        PrivateTreeTest.synced();
        PrivateTreeTest.open(gl, "ClubNew");
        assertEquals(Arrays.asList("Club"), tickedSpaces(gl));
        assertTrue("in Club on the gateway", AppHost.titlesOnGateway(club.getId()).contains("ClubNew"));
        AppHost.tapShown(gl, R.id.navigation_home_button);
        AppHost.page(page -> "erin".equals(page.getDisplayName()));

        // Travel, public in her root, moved to Club from its space menu (its row and the confirmation's button by finger):
        // its page says it is visible in Club, which it is in on the gateway, and its space menu ticks Club once the
        // gateway has answered (before: the gateway kept no space, and the answer made it Personal space again).
        PearlTree travel = PrivateTreeTest.open(gl, "Travel");
        PrivateTreeTest.synced();
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CHANGE_SPACE);
        ListView spaces = AppHost.<ListMenuFragment>fragment(gl, "ChangeSpaceFragment").getView().findViewById(R.id.selector_list_view);
        AppHost.endAnimations(gl);
        AppHost.waitFor(() -> spaces.getChildCount() == spaces.getCount());
        AppHost.finger(spaces.getChildAt(TeamSpaceMoveTest.row(spaces, "Club")));
        AppHost.finger(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        assertEquals(gl.getString(R.string.change_privacy_congrats_text_3, "Club"), ((TextView) gl.findViewById(R.id.dialogMessageText)).getText().toString());
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        PrivateTreeTest.synced();
        assertEquals("in Club's team on the gateway", club.getId().value,
                ((TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, travel.getId())).get(1)).ownerId);
        assertEquals(Arrays.asList("Club"), tickedSpaces(gl));
        AppHost.tapShown(gl, R.id.navigation_home_button);
        AppHost.page(page -> "erin".equals(page.getDisplayName()));

        // Reading made "Private (you or its team only)": its page says only she or its team sees it (before: only its
        // editors).
        PrivateTreeTest.open(gl, "Reading");
        TeamSpaceMoveTest.chooseSpace(gl, gl.getString(R.string.visibility_label));
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        assertEquals(gl.getString(R.string.change_privacy_congrats_text), ((TextView) gl.findViewById(R.id.dialogMessageText)).getText().toString());
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);

        // After a new start on Reading, its space menu ticks "Private (you or its team only)" alone (before: no entry).
        PrivateTreeTest.close(gl);
        GLActivity again = PrivateTreeTest.start("Reading");
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        assertEquals(Arrays.asList(again.getString(R.string.visibility_label)), tickedSpaces(again));

        // The new-tree form names the space it makes into: inside Reading, Private; in her root, her personal space
        // (before: the other way round).
        AppHost.bindNewTreeAvatarService();
        assertEquals("Space: Private", newTreeSpace(again));
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && again.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        AppHost.tapShown(again, R.id.navigation_home_button);
        AppHost.page(page -> page == SessionManager.instance.currentUser.getUserWorld().tree);
        assertEquals("Space: Personal space", newTreeSpace(again));
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && again.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        // Travel still ticks Club after the new start.
        PrivateTreeTest.open(again, "Travel");
        assertEquals(Arrays.asList("Club"), tickedSpaces(again));
        AppHost.tapShown(again, R.id.navigation_home_button);
        AppHost.page(page -> page == SessionManager.instance.currentUser.getUserWorld().tree);

        // ClubNew keeps Club's team after a new start on Club (the tree last shown): its space menu ticks Club (before:
        // Personal space).
        PrivateTreeTest.open(again, "Club");
        PrivateTreeTest.close(again);
        GLActivity third = PrivateTreeTest.start("Club");
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        PrivateTreeTest.open(third, "ClubNew");
        assertEquals(Arrays.asList("Club"), tickedSpaces(third));

        // ClubNew, a tree inside the team's, made private from its space menu (its row by finger) stays in Club's team:
        // its row and its page say its team sees it (before: "Private (owner only)", "Only you see it.").
        AppHost.tapHeader(third, HButtonType.EDIT);
        EditTreeTest.pickCell(third, AppHost.star(third), NodeAction.CHANGE_SPACE);
        ListView menu = AppHost.<ListMenuFragment>fragment(third, "ChangeSpaceFragment").getView().findViewById(R.id.selector_list_view);
        AppHost.endAnimations(third);
        AppHost.waitFor(() -> menu.getChildCount() == menu.getCount());
        TextView owned = (TextView) menu.getChildAt(TeamSpaceMoveTest.row(menu, third.getString(R.string.visibility_label)));
        assertTrue(owned.getText() + " names its team", owned.getText().toString().contains("team"));
        AppHost.finger(owned);
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        String said = ((TextView) third.findViewById(R.id.dialogMessageText)).getText().toString();
        assertTrue(said + " names its team", said.contains("team"));
    }

    /** The rows drawn ticked in the shown tree's space menu (its edit star's "Move to another space"), then closed. */
    static List<String> tickedSpaces(GLActivity gl) throws InterruptedException {
        PearlTree shown = SessionManager.instance.eventBus.getCurrentPage();
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(shown.getRootNode()) != null);
        AppHost.waitFor(() -> SessionManager.instance.currentUser.hasSpaces());
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CHANGE_SPACE);
        ListMenuFragment menu = AppHost.fragment(gl, "ChangeSpaceFragment");
        AppHost.endAnimations(gl);
        ListView spaces = menu.getView().findViewById(R.id.selector_list_view);
        // The list lays out a row for each entry (before: 320x0, no row drawn).
        AppHost.waitFor(() -> spaces.getChildCount() == spaces.getCount());
        assertEquals(spaces.getCount(), spaces.getChildCount());
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < spaces.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) spaces.getChildAt(i);
            if (row.isChecked() && row.getHeight() > 0) {
                ticked.add(row.getText().toString());
            }
        }
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        return ticked;
    }

    /** The space line of the new-tree form, opened from the add star. */
    private static String newTreeSpace(GLActivity gl) throws InterruptedException {
        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        return ((TextView) form.getView().findViewById(R.id.new_pearltree_visibility_label)).getText().toString();
    }
}
