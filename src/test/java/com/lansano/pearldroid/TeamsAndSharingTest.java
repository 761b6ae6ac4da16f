package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.core.SessionManager;
import app.net.CookieStore;
import app.pincode.InfoDialog;
import app.state.UserCache;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.util.PasswordUtils;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.ShareCongratsActivity;
import com.lansano.pearldroid.ui.share.ShareWebPageActivity;
import gateway.GatewayServer;
import picker.PickPearltree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A web page shared from another app, against the gateway stand-in as StartTest starts it (an invitation into a
 * team is TeamInvitationTest's, a request to join one TeamDecisionTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsAndSharingTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
        // Each test's gateway numbers its users from the start again: the users of another test are forgotten
        // before and after (as a user switch does).
        UserCache.instance.entries.clear();
    }

    @After
    public void stopGateway() throws InterruptedException {
        AppHost.endCalls();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

    /** Sign-up (createAccount) or login, as StartTest makes them: the user, whose session the app now keeps. */
    private static UserAmf session(String call, Object... args) throws InterruptedException {
        Object user = AppHost.call(call, args);
        assertTrue(call + ": " + user, user instanceof UserAmf);
        return (UserAmf) user;
    }

    private static UserAmf signUp(String name) throws InterruptedException {
        return session("createAccount", name, "secret1", name + "@example.org", null, 1, null);
    }

    /** The share's tree list, and the tree picked on it. */
    private ShareWebPageActivity list;
    private PearlTree picked;

    /**
     * The share menu hands the app some text holding a link (the app logs in with the kept session); on the share's
     * tree list the user picks the tree titled title (null: the first, her root), which gets the link: the share's last
     * screen.
     */
    private ShareCongratsActivity share(String text, String title) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        Intent next = AppHost.next(share);
        assertNotNull("the share goes on to its next screen", next);
        assertEquals(ShareWebPageActivity.class.getName(), next.getComponent().getClassName());
        list = Robolectric.buildActivity(ShareWebPageActivity.class, next).setup().get();
        ListView trees = (ListView) ((ViewFlipper) list.findViewById(R.id.tree_elements_flipper)).getChildAt(0);
        picked = null;
        for (int i = 0; i < trees.getCount() && picked == null; i++) {
            Object row = trees.getItemAtPosition(i);
            if (row instanceof PickPearltree && (title == null || title.equals(((PickPearltree) row).tree.getDisplayName()))) {
                picked = ((PickPearltree) row).tree;
                trees.performItemClick(trees.getAdapter().getView(i, null, trees), i, i);
            }
        }
        assertNotNull(title + " is offered", picked);
        next = AppHost.next(list);
        assertNotNull("picking a tree shares the page", next);
        assertEquals(ShareCongratsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShareCongratsActivity.class, next).setup().get();
    }

    @Test
    public void aLinkSharedFromAnotherAppBecomesAPageOfTheChosenTree() throws Exception {
        // Carol's root holds a sub-tree, Reading; the app keeps her session, no one is loaded yet (a new start).
        AppHost.signUpWithTwoPagesAndASubTree("carol");
        AppHost.endCalls();
        AppHost.signOut();
        session("login", "carol", PasswordUtils.encode("secret1"));
        ShareCongratsActivity congrats = share("Look at this (https://example.org/page), great", "Reading");

        // The link is now a page of that tree (the screen goes on as the call leaves).
        AppHost.endCalls();
        Object loaded = AppHost.call("getTreeAndPearls", null, picked.getTreeId());
        List<String> urls = new ArrayList<>();
        for (Object pearl : ((TreeAmf) ((List<?>) loaded).get(1)).neighbours) {
            if (((PearlAmf) pearl).url != null) {
                urls.add(((PearlAmf) pearl).url.address);
            }
        }
        assertEquals(Arrays.asList("https://example.org/page"), urls);

        // The last screen names the tree, and "See it in the tree" opens the main screen on it.
        assertEquals("Added to Reading", ((TextView) congrats.findViewById(R.id.congrats)).getText().toString());
        AppHost.tapShown(congrats, R.id.share_congrats_button);
        assertTrue("the last screen closes", congrats.isFinishing());
        Intent next = shadowOf(congrats).getNextStartedActivity();
        assertEquals(GLActivity.class.getName(), next.getComponent().getClassName());
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(GLActivity.class, next).setup();
        NodeId readingId = picked.getTreeId();
        AppHost.page(tree -> tree != null && readingId.equals(tree.getTreeId()));
    }

    @Test
    public void seeItInTheTreeBringsTheRunningMainScreenToTheTreeWithItsNewPage() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("erin");
        AppHost.endCalls();
        AppHost.signOut();
        ShadowChoreographer.setPaused(true);
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("erin");
        // Erin leaves the app on her root for another app, which shares a link into Reading.
        main.pause().stop();
        ShareCongratsActivity congrats = share("https://example.org/later", "Reading");
        AppHost.tapShown(congrats, R.id.share_congrats_button);
        // The main screen is singleTask: the stopped one takes the intent and comes back.
        Intent see = shadowOf(congrats).getNextStartedActivity();
        assertEquals(main.get().controllerId, see.getIntExtra("CONTROLLER_ID", -1));
        main.restart().newIntent(see).resume().postResume();
        NodeId readingId = picked.getTreeId();
        PearlTree reading = AppHost.page(tree -> tree != null && readingId.equals(tree.getTreeId()));
        AppHost.waitFor(() -> AppHost.titles(reading).contains("https://example.org/later"));
        assertEquals(Arrays.asList("https://example.org/later"), AppHost.titles(reading));
        assertEquals(Arrays.asList("Reading", "https://example.org/later"), AppHost.titlesOnGateway(readingId));
        TreeNode page = reading.getRootNode().children.get(0);
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(page) != null);
        assertNotNull("the page is drawn", SessionManager.instance.mediaManager.drawn(page));
        AppHost.settleGraph();
        AppHost.endCalls();
        main.pause().stop().destroy();
    }

    /** The share's Close leaves it, and leaves nothing of it to the next user once fay logs out. */
    @Test
    public void theLastScreensCloseLeavesTheShare() throws Exception {
        signUp("ann");
        AppHost.signUpWithTwoPagesAndASubTree("fay");
        AppHost.endCalls();
        AppHost.signOut();
        ShadowChoreographer.setPaused(true);
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("fay");
        main.pause().stop();
        ShareCongratsActivity congrats = share("https://example.org/closed", "Reading");
        assertTrue("the tree list closes as the last screen opens", list.isFinishing());
        SettingsMenuTest.tap(congrats, congrats.findViewById(R.id.editors_button));
        AppHost.waitFor(congrats::isFinishing);
        assertTrue("Close closes the last screen", congrats.isFinishing());

        // Back in the app by its task, fay logs out from the menu; ann signs in and her main screen opens on her root.
        main.restart().resume().postResume();
        GLActivity gl = main.get();
        SettingsMenuTest.openMenu(gl);
        SettingsMenuTest.tap(gl, gl.findViewById(R.id.settings_logout_button));
        Intent launch = AppHost.next(gl);
        main.pause().stop().destroy();
        GLActivity next = SettingsMenuTest.logIn(launch, "ann");
        AppHost.settleGraph();
        assertEquals(SessionManager.instance.currentUser.getWorldTree().id, SessionManager.instance.eventBus.getCurrentPage().getId());
        SettingsMenuTest.leave(next);
        // ann's screen is left, not ended: the next test's answers must not reach it as the session's screen.
        SessionManager.instance.setCurrentActivity(null);
    }

    @Test
    public void sharedTextWithoutALinkIsRefused() throws Exception {
        signUp("dave");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "no link here, not even www.example.org");
        assertRefused(send);
    }

    @Test
    public void sharedTextWithoutItsTextIsRefused() throws Exception {
        signUp("gus");
        assertRefused(new Intent(Intent.ACTION_SEND).setType("text/plain"));
    }

    /** The share screen started with send refuses it: its error dialog, nothing started. */
    private static void assertRefused(Intent send) throws InterruptedException {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // The refusal comes after the share's login and account load (a chain of gateway calls): waited for again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> share.getSupportFragmentManager().findFragmentByTag("ShareActivity") != null);
        }
        InfoDialog refused = share.getSupportFragmentManager().findFragmentByTag("ShareActivity");
        assertEquals(R.string.share_error_when_sharing, refused.getArguments().getInt("text"));
        assertNull("nothing to share", shadowOf(share).getNextStartedActivity());
    }
}
