package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import amf.service.AmfBridge;
import app.action.NodeAction;
import app.cache2.PearlDao;
import app.cache2.PearlRecord;
import app.core.SessionManager;
import app.graph.VisualGraph;
import app.hbutton.HButton;
import app.hbutton.HButtonType;
import app.medal.MedalData;
import app.medal.MedalType;
import app.net.CookieStore;
import app.newtree.TreeCallback;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.state.UserCache;
import app.storage.CacheDaoManager;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.kind.TreeKinds;
import app.sync.SyncController;
import app.tree.view.SyncManager;
import app.util.PasswordUtils;
import app.util2.AppUtils;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.AmfSerializer;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncInputAmf;
import com.lansano.api.amf.tree.sync.SyncOperationAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import picker.PickPearltree;
import premium.PremiumLevel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * A premium user's sub-tree made private from its edit star is still private when the app starts
 * again: its sync sent the privacy, which the gateway keeps and sends with the tree's load, so that it reads private from
 * its first page, before the next start's first sync. Its sub-tree, moved
 * to the root by its Make public's move screen, takes the root's privacy (public).
 * Reopened at that start, the tree's new-tree form has privacy ticked and locked, as in any private tree; the tree
 * it makes there, private too, is moved to the root by its Make public's move screen (its parent being private);
 * and the tree's own privacy cell, Make public, makes it public again, in the app and on the gateway. A public sub-tree
 * beside them, Garden, still reads public after the start's syncs.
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
        AppHost.waitFor(() -> graph.drawn(tree) != null);
        AppHost.tapSurface(gl, AppHost.onScreen(tree));
        return AppHost.page(page -> page == tree.getTree());
    }

    /**
     * The sync's changes sent and answered, and the graph's layouts of those answers done (its queue idle, no touch under
     * way): a tap then is a tap. A lift queued behind those layouts (1 s each on the frames' clock, real time, some 5 s of
     * the looper's here) outlasts the 200 ms drag timer, a drag's end. The sync comes every 5 s of the looper's: while
     * answers bring changes the next can come before a layout ends, and waitFor's waits give up. The looper's clock then
     * goes with the frames', as on a device, until the queue is idle between two answers.
     */
    static void synced() throws InterruptedException {
        SyncController sync = SyncManager.syncController;
        AppHost.waitFor(() -> !sync.pendingChanges.hasChanges() && sync.currentRequest == null);
        VisualGraph graph = SessionManager.instance.mediaManager;
        BooleanSupplier idle = () -> !sync.pendingChanges.hasChanges() && sync.currentRequest == null
                && graph.actionQueue.currentAction == null && graph.actionQueue.queue.isEmpty() && graph.presenter.state == 1;
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(idle);
        }
        AppHost.waitInRealTime(idle);
        assertTrue("synced, the graph idle", idle.getAsBoolean());
    }

    /**
     * The app closed once its sync has sent its changes and its headers' throttled redraws (500 ms on) have run, for a
     * start anew (start) on the stored session, without the trees it held.
     */
    static void close(GLActivity gl) throws InterruptedException {
        // Each wait gives up after some 2 s of real time, which a loaded machine's sync and calls can take.
        SyncController sync = SyncManager.syncController;
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> !sync.pendingChanges.hasChanges() && sync.currentRequest == null);
            AppHost.endCalls();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The graph outlives the screen here: its last tap ends first, as its queue reaches it; the touch state it leaves
        // would hold the next start's sync answers back from the graph.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> SessionManager.instance.mediaManager.presenter.state == 1);
        }
        gl.finish();
    }

    /** The app started on the stored session (the launch, the automatic login), showing the tree of that title. */
    static GLActivity start(String title) throws InterruptedException {
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        GLActivity gl = AppHost.launchToMainScreen();
        AppHost.page(page -> page != null && title.equals(page.getDisplayName()));
        return gl;
    }

    @Test
    public void aTreeMadePrivateIsStillPrivateAtTheNextStartThenMadePublicAgain() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("erin");
        // Reading holds a sub-tree, Inner, and the root a public one, Garden, made as the root's Reading was (the new-tree
        // path), once the gateway holds them.
        PearlTree before = null;
        for (Object node : SessionManager.instance.currentUser.getUserWorld().tree.getRootNode().children) {
            before = "Reading".equals(((TreeNode) node).getDisplayName()) ? ((PositionedItem) node).getTree() : before;
        }
        subTree(before, "Inner");
        subTree(SessionManager.instance.currentUser.getUserWorld().tree, "Garden");
        GLActivity gl = start("erin");
        // Privacy is a premium feature: this test's own call makes erin premium.
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        PearlTree reading = open(gl, "Reading");
        AppHost.tapHeader(gl, HButtonType.EDIT);
        VelnoLixFragment star = AppHost.star(gl);
        // Made private while a sync's request, sent before (another device's page put in Reading since), is on a slow line:
        // its older answer leaves it private, and the next sync sends it so (before: it read public again and was sent so).
        int items = reading.getRootNode().children.size();
        AppHost.call("createPearl", AmfBridge.toUserAmf(SessionManager.instance.currentUser), "http://example.org/tablet",
                reading.getHitCount().value, null);
        CountDownLatch line = AppHost.holdCalls();
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest != null);
        EditTreeTest.pickCell(gl, star, NodeAction.MAKE_PRIVATE);
        line.countDown();
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        assertTrue("private", reading.isShared());
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        synced();
        assertEquals("the held answer brought the page", items + 1, reading.getRootNode().children.size());
        assertTrue("private after the older answer", reading.isShared());
        assertEquals("private on the gateway", Integer.valueOf(2), privacyOnGateway(reading));

        // Reading's sub-tree Inner's Make public opens the move screen (its parent is private): its list, opened at
        // Inner's parent, goes up to the root, picked; the screen's Publish and browse moves Inner there, in the app and
        // on the gateway, where it takes the root's privacy (before: it stayed private).
        PearlTree inner = open(gl, "Inner");
        assertTrue("private as its parent", inner.isShared());
        PearlTree root = publishToRoot(gl);
        assertTrue("in the root: " + AppHost.titles(root), AppHost.titles(root).contains("Inner"));
        assertTrue("in the root on the gateway", AppHost.titlesOnGateway(root.getId()).contains("Inner"));
        assertFalse("out of its parent on the gateway", AppHost.titlesOnGateway(reading.getId()).contains("Inner"));
        assertFalse("public as the root", inner.isShared());
        assertEquals("public on the gateway", Integer.valueOf(0), privacyOnGateway(inner));
        open(gl, "Reading");

        // The app closed once its sync has sent the change, then started anew on her stored session: it reopens Reading.
        close(gl);
        long started = SystemClock.uptimeMillis();
        GLActivity again = start("Reading");
        PearlTree reopened = SessionManager.instance.eventBus.getCurrentPage();
        assertNotSame("a tree loaded anew", reading, reopened);
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        // From its first page, before the start's first sync (5 s after the start) has answered, it reads private
        // (before: its privacy came only with that answer), and its edit star offers Make public, not Make private. EDIT
        // touched where the header draws it.
        VisualGraph drawing = SessionManager.instance.mediaManager;
        AppHost.waitFor(() -> drawing.drawn(reopened.getRootNode()) != null);
        long read = SystemClock.uptimeMillis() - started;
        assertTrue("drawn before the first sync: +" + read + " ms", read < 5000);
        assertTrue("private from its load", reopened.isShared());
        HButton edit = (HButton) drawing.animator.hButtons.buttons.get(HButtonType.EDIT.ordinal());
        AppHost.tapSurface(again, edit.convertLocalToScreenCoordinates(edit.getCenter()));
        List<String> offered = new ArrayList<>();
        AppHost.branch(AppHost.star(again), null, offered);
        assertTrue("Make public in " + offered, offered.contains(again.getString(R.string.node_action_text_22)));
        assertFalse("no Make private in " + offered, offered.contains(again.getString(R.string.node_action_text_21)));
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        AppHost.bindNewTreeAvatarService();
        AppHost.pick(again, AppHost.openAddStar(again), R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(again, "AddPearltreeFragment");
        assertTrue("privacy ticked", form.privacyCheckBox.isChecked());
        assertFalse("and locked", form.privacyCheckBox.isEnabled());
        // The tree the form makes there, Hidden, private as its parent, is moved to the root by its Make public's move
        // screen in the same session (before: nothing moved, and the next touch threw NullPointerException, the form's
        // tree, opened as a copy, having no place in Reading).
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("Hidden");
        AddPearltreeController making = form.controller;
        form.submitButton.performClick();
        AppHost.waitFor(() -> making.model.succeeded || making.model.failed);
        assertTrue("made", making.model.succeeded);
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        synced();
        PearlTree hidden = open(again, "Hidden");
        assertTrue("private as its parent", hidden.isShared());
        assertEquals("private on the gateway", Integer.valueOf(2), privacyOnGateway(hidden));
        PearlTree root2 = publishToRoot(again);
        assertTrue("in the root: " + AppHost.titles(root2), AppHost.titles(root2).contains("Hidden"));
        assertFalse("out of Reading on the gateway", AppHost.titlesOnGateway(reopened.getId()).contains("Hidden"));
        assertFalse("public as the root", hidden.isShared());
        assertEquals("public on the gateway", Integer.valueOf(0), privacyOnGateway(hidden));
        open(again, "Reading");


        // Her edit star names what its privacy cell does on the private tree, and that makes it public again, also while a
        // sync's request, sent before, is on a slow line: its older answer leaves it public, and the next sync sends it so
        // (before: that answer's privacy pairs set it private again, and it was sent private).
        AppHost.tapHeader(again, HButtonType.EDIT);
        List<String> labels = new ArrayList<>();
        CountDownLatch held = AppHost.holdCalls();
        AppHost.waitFor(() -> SyncManager.syncController.currentRequest != null);
        AppHost.pick(again, AppHost.star(again), R.string.node_action_text_22, labels);
        held.countDown();
        assertFalse("no Make private on a private tree: " + labels, labels.contains(again.getString(R.string.node_action_text_21)));
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        // The tree shown (the start's syncs may have loaded it anew since).
        PearlTree shown = SessionManager.instance.eventBus.getCurrentPage();
        assertFalse("public", shown.isShared());
        SyncController resync = SyncManager.syncController;
        AppHost.waitFor(() -> !resync.pendingChanges.hasChanges() && resync.currentRequest == null);
        assertFalse("public after that sync", shown.isShared());
        assertEquals("public on the gateway", Integer.valueOf(0), privacyOnGateway(shown));
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null
                && again.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);

        // Garden, never made private, still reads public after the start's syncs: its edit star offers Make private.
        AppHost.tapShown(again, R.id.navigation_home_button);
        AppHost.page(page -> page == SessionManager.instance.currentUser.getUserWorld().tree);
        PearlTree garden = open(again, "Garden");
        AppHost.tapHeader(again, HButtonType.EDIT);
        List<String> cells = new ArrayList<>();
        AppHost.branch(AppHost.star(again), null, cells);
        assertTrue("Make private in " + cells, cells.contains(again.getString(R.string.node_action_text_21)));
        assertFalse("public", garden.isShared());
        assertNull("public on the gateway", privacyOnGateway(garden));
    }

    /**
     * A tree made private by its owner's other device (that device's sync sends its privacy operation, type 2) while her
     * app shows it: her app's next sync brings the change, and the tree's header reads it private (before: that sync's
     * answer did not list the tree, its privacy pairs set its level alone, and the header's visibility medal read public).
     * Made public there again, it reads public after a new start whose store holds its older private status.
     */
    @Test
    public void aTreeMadePrivateOnTheOwnersOtherDeviceReadsPrivateInTheHeaderAfterTheNextSync() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("ann");
        SessionManager.instance.setCurrentUser(null);
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("ann");
        GLActivity gl = main.get();
        PearlTree reading = open(gl, "Reading");
        synced();
        Supplier<String> visibility = PrivateTreeTest::visibility;
        assertEquals("public", gl.getString(R.string.tree_button_text_9), visibility.get());
        byOtherDevice("ann", reading, 2);
        AppHost.synchronize();
        synced();
        // Read as its load reads a private tree (before: its private flag kept its load's value, and it read shared).
        AppHost.waitFor(() -> gl.getString(R.string.tree_button_text_7).equals(visibility.get()));
        assertTrue("private", reading.isShared());
        assertEquals("private in the header", gl.getString(R.string.tree_button_text_7), visibility.get());
        // Started anew with her app's store holding Reading's older status (public), as a start can leave it:
        // Reading reads private once opened and after her next sync (before: "Team account").
        ActivityController<GLActivity> next = startedWithOlderStore(main, reading, 0, gl.getString(R.string.tree_button_text_7));
        // Made public on her other device, then started anew with her store holding Reading's older status (private):
        // Reading reads public (before: its load took the store's private flag, "Personal account").
        byOtherDevice("ann", reading, 3);
        ActivityController<GLActivity> last = startedWithOlderStore(next, reading, 2, gl.getString(R.string.tree_button_text_9));
        close(last.get());
        last.pause().stop().destroy();
    }

    /**
     * The app closed from Home and started anew; once its first sync has answered, its store's record of the tree is given
     * that older status; the tree opened by touch from that store reads that medal in its header, and after the next sync.
     */
    private static ActivityController<GLActivity> startedWithOlderStore(ActivityController<GLActivity> main, PearlTree tree,
            int status, String medal) throws Exception {
        GLActivity gl = main.get();
        AppHost.tapShown(gl, R.id.navigation_home_button);
        AppHost.page(page -> page == SessionManager.instance.currentUser.getUserWorld().tree);
        close(gl);
        main.pause().stop().destroy();
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        ActivityController<GLActivity> next = AppHost.startMainScreenOf("ann");
        AppHost.synchronize();
        synced();
        PearlDao pearls = new CacheDaoManager(gl, 1).getTreeCache();
        PearlRecord stored = (PearlRecord) pearls.findById(tree.getId().value);
        TreeAmf older = stored.toAmf();
        older.status = status;
        pearls.upsert(older.treeId, stored.withData(AmfSerializer.serialize(older)));
        pearls.close2();
        open(next.get(), "Reading");
        AppHost.waitInRealTime(() -> "Reading".equals(SessionManager.instance.mediaManager.animator.titleView.title));
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> medal.equals(visibility()));
        }
        assertEquals("once opened, status " + status + " stored", medal, visibility());
        AppHost.synchronize();
        synced();
        assertEquals("after her next sync, status " + status + " stored", medal, visibility());
        return next;
    }

    /**
     * ann (no team) makes Reading private by finger, EDIT > Make private: its header reads its private kind at once, while
     * no sync can answer (before: the shared kind, "Team account", until the next sync's answer was laid out); made
     * public again, it reads public at once.
     */
    @Test
    public void aTreeMadePrivateByItsStarReadsPrivateInTheHeaderAtOnce() throws Exception {
        // Another user first: ann's ids are then not those of an earlier test's trees, which the app's store keeps.
        AppHost.call("createAccount", "zoe", "secret1", "zoe@example.org", null, 1, null);
        AppHost.signUpWithTwoPagesAndASubTree("ann");
        AppHost.signOut();
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("ann");
        GLActivity gl = main.get();
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        PearlTree reading = open(gl, "Reading");
        synced();
        AppHost.waitFor(() -> gl.getString(R.string.tree_button_text_9).equals(visibility()));
        assertEquals("public", gl.getString(R.string.tree_button_text_9), visibility());
        AppHost.tapHeader(gl, HButtonType.EDIT);
        CountDownLatch line = AppHost.holdCalls();
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.MAKE_PRIVATE);
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null && gl.getString(R.string.tree_button_text_7).equals(visibility()));
        int kind = TreeKinds.kindOf(gl, reading, SessionManager.instance.currentUser);
        String medal = visibility();
        line.countDown();
        assertEquals("the private kind", TreeKinds.PRIVATE, kind);
        assertEquals("private in the header", gl.getString(R.string.tree_button_text_7), medal);
        // Made public again by its star's Make public: public at once, before a sync answers.
        AppHost.tapHeader(gl, HButtonType.EDIT);
        CountDownLatch held = AppHost.holdCalls();
        AppHost.pick(gl, AppHost.star(gl), R.string.node_action_text_22, new ArrayList<>());
        AppHost.waitFor(() -> "ChangePrivacyCongratsFragment".equals(TreeHeaderTest.currentScreen()));
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null && gl.getString(R.string.tree_button_text_9).equals(visibility()));
        String publicMedal = visibility();
        held.countDown();
        assertEquals("public in the header", gl.getString(R.string.tree_button_text_9), publicMedal);
        close(gl);
        main.pause().stop().destroy();
    }

    /** The shown tree's header's visibility medal. */
    static String visibility() {
        return ((MedalData) ((Map<?, ?>) SessionManager.instance.mediaManager.animator.medals.model.cache)
                .get(MedalType.VISIBILITY.ordinal())).text.getPrimary();
    }

    /** The privacy operation (2 private, 3 public) on the tree sent by that user's other device (its own session, this app's put back after). */
    static void byOtherDevice(String login, PearlTree tree, int type) throws InterruptedException {
        HashMap<?, ?> mine = new HashMap<>(CookieStore.instance.getCookies());
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", login, PasswordUtils.encode("secret1"));
        SyncOperationAmf operation = new SyncOperationAmf();
        operation.operationType = type;
        operation.operationTarget = (int) tree.getId().value;
        AppHost.call("syncAssociationsBigId", null, null, new ArrayList<>(), new ArrayList<>(List.of(operation)));
        CookieStore.instance.saveCookies(mine);
    }

    /**
     * The shown tree's Make public, from its edit star, where its parent is private: its move screen's list, opened at the
     * tree's parent, goes up to the root, picked; the congrats page's Publish and browse moves the tree there. Returns
     * the root, shown, once the sync has sent the move.
     */
    private static PearlTree publishToRoot(GLActivity gl) throws InterruptedException {
        AppHost.tapHeader(gl, HButtonType.EDIT);
        AppHost.pick(gl, AppHost.star(gl), R.string.node_action_text_22, new ArrayList<>());
        AppHost.waitFor(() -> "ChangePrivacyMoveFragment".equals(TreeHeaderTest.currentScreen()));
        ViewFlipper flipper = gl.findViewById(R.id.tree_elements_flipper);
        for (int up = flipper.getDisplayedChild(); up > 0; up--) {
            ListView shown = (ListView) flipper.getCurrentView();
            shown.getChildAt(0).findViewById(R.id.list_row_unfold_button).performClick();
            AppHost.endAnimations(gl);
        }
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        return publishInto(gl, tree -> tree == root);
    }

    /**
     * The move screen's list row of the tree that place matches, offered and picked; the congrats page's Publish and
     * browse moves the tree there. Returns that tree, shown, once the sync has sent the move.
     */
    static PearlTree publishInto(GLActivity gl, Predicate<PearlTree> place) throws InterruptedException {
        ListView trees = (ListView) ((ViewFlipper) gl.findViewById(R.id.tree_elements_flipper)).getCurrentView();
        AppHost.waitFor(() -> trees.getChildCount() > 0);
        assertTrue("the list is drawn", trees.getHeight() > 0);
        View row = null;
        for (int i = 0; i < trees.getChildCount(); i++) {
            Object item = trees.getItemAtPosition(trees.getFirstVisiblePosition() + i);
            row = item instanceof PickPearltree && place.test(((PickPearltree) item).tree) && trees.getChildAt(i).getHeight() > 0 ? trees.getChildAt(i) : row;
        }
        assertTrue("offered and drawn", row != null);
        PearlTree picked = ((PickPearltree) trees.getItemAtPosition(trees.getPositionForView(row))).tree;
        // A finger on the row's middle, as the window gets it.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            AppHost.touch(gl.getWindow().getDecorView(), now, now, action, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f);
        }
        AppHost.waitFor(() -> "CongratsFragment".equals(TreeHeaderTest.currentScreen()));
        AppHost.endAnimations(gl);
        Button publish = gl.findViewById(R.id.main_button);
        assertEquals("Publish and browse", publish.getText().toString());
        publish.performClick();
        AppHost.page(page -> page == picked);
        SyncController moving = SyncManager.syncController;
        AppHost.waitFor(() -> !moving.pendingChanges.hasChanges() && moving.currentRequest == null);
        return picked;
    }

    /** A sub-tree of that title made in parent as the new-tree path makes one, once the gateway holds it. */
    static void subTree(PearlTree parent, String title) throws InterruptedException {
        AppUtils.createNewPearltree(title, false, null, parent, null, null, new TreeCallback() {
            public void onSuccess(PositionedItem item, PearlTree tree, int index, String name, String url) { }
            public void onFailure() { }
        });
        AppHost.waitFor(() -> {
            try {
                return AppHost.titlesOnGateway(parent.getId()).contains(title);
            } catch (InterruptedException e) {
                return false;
            }
        });
    }

    /** The privacy the gateway keeps for the tree (its privacy ordinal, as a sync's answer gives the app the ones it keeps), null for none. */
    static Integer privacyOnGateway(PearlTree tree) throws InterruptedException {
        AssociationSyncInputAmf account = new AssociationSyncInputAmf();
        account.associationId = (int) tree.getOwnerAccount().id.value;
        account.associationVersion = Integer.MAX_VALUE;
        List<?> privacies = (List<?>) ((List<?>) AppHost.call("syncAssociationsBigId", null, null, Arrays.asList(account))).get(6);
        Integer privacy = null;
        for (int i = 0; i < privacies.size(); i += 2) {
            privacy = privacies.get(i).equals((int) tree.getId().value) ? (Integer) privacies.get(i + 1) : privacy;
        }
        return privacy;
    }
}
