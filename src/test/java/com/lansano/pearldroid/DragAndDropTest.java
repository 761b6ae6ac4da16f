package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import amf.service.AmfBridge;
import app.core.SessionManager;
import app.geometry.Point2;
import app.net.CookieStore;
import app.net.ResultCallback;
import app.state.UserCache;
import app.sync.SyncController;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.tree.view.SyncManager;
import app.util.PasswordUtils;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncInputAmf;
import com.lansano.api.amf.tree.sync.SyncOperationAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

/**
 * From the launch, a page of a user's own tree dragged on the main screen onto the sub-tree beside it; then a press held
 * on the sub-tree while a sync's answer releases a page it selected; then a press in the sub-tree held through the home
 * button's navigation; then another user, on her root, drags the sub-tree onto his deck: it is copied, with its pages but
 * not her private sub-tree in it, into his dropzone.
 */
public class DragAndDropTest extends MainScreenTestBase {
    private GLActivity gl;
    private PearlTree root;

    @Before
    public void start() throws Exception {
        // dana's root tree holds two pages and the sub-tree Reading, made through the app's calls; then the app
        // starts anew on her stored session: the launch, the automatic login, the main screen.
        AppHost.signUpWithTwoPagesAndASubTree("dana");
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        gl = AppHost.launchToMainScreen();
        root = AppHost.page(tree -> tree != null && tree.getRootNode().children.size() == 3);
        AppHost.waitFor(() -> item(0).getRenderer() != null && item(2).getRenderer() != null
                && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        AppHost.settleGraph();
    }

    private static List<String> titlesOnGateway(PearlTree tree) {
        try {
            return AppHost.titlesOnGateway(tree.getHitCount());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private TreeNode item(int index) {
        return root.getRootNode().children.get(index);
    }

    @Test
    public void aPageDraggedOntoTheSubTreeMovesIntoItThenAPressHeldOnItOutlastsASyncsDeletion() throws Exception {
        TreeNode first = item(0);
        PositionedItem reading = (PositionedItem) item(2);
        // A long press on the page, then the finger moves onto the sub-tree's upper half (its lower half is in the deck's band) and lifts.
        Point2 target = AppHost.onScreen(reading);
        AppHost.drag(gl.surfaceView, AppHost.onScreen(first), new Point2(target.x, target.y - SessionManager.instance.mediaManager.layout.defaultPearlHeight() * 0.4F));
        AppHost.waitFor(() -> !root.getRootNode().children.contains(first));
        assertTrue(reading.getTree().getRootNode().children.contains(first));
        assertEquals(1, reading.getTree().getRootNode().children.size());
        // The scheduler's sync loads the sub-tree first, then sends both trees.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> titlesOnGateway(reading.getTree()).size() == 2 && titlesOnGateway(root).size() == 3);
        }
        assertEquals(Arrays.asList("Reading", "http://example.org/first"),
                titlesOnGateway(reading.getTree()));
        assertEquals(Arrays.asList("dana", "http://example.org/second", "Reading"),
                titlesOnGateway(root));

        // Another device adds a page to the root, then deletes it (its sync sends the root without it), each brought by
        // the app's sync, the deletion's answer waiting behind the layout of the one before (frames held, as on a slow
        // device). Meanwhile a press on the sub-tree, held past the multi-drag timer (750 ms after the 200 ms drag
        // timer), selects it and the page after it; the deletion's answer releases that page's view, then the lift ends
        // the drag: the tree stays as it was, in the app and on the gateway (before: NullPointerException in
        // NavigationDispatcher.leaveDeck, "node.content" is null).
        PrivateTreeTest.synced();
        // Where the sub-tree is drawn, read at rest (AppHost.onScreen waits for the graph's queue to be idle).
        Point2 at = AppHost.onScreen(reading);
        PearlAmf tablet = (PearlAmf) heldCall("createPearl", AmfBridge.toUserAmf(SessionManager.instance.currentUser),
                "http://example.org/tablet", root.getHitCount().value, null);
        synchronizeHeld();
        TreeAmf onGateway = (TreeAmf) ((List<?>) heldCall("getTreeAndPearls", null, root.getTreeId())).get(1);
        onGateway.neighbours.removeIf(pearl -> ((PearlAmf) pearl).id == tablet.id);
        AssociationSyncInputAmf device = new AssociationSyncInputAmf();
        device.associationId = (int) root.getOwnerAccount().id.value;
        device.associationVersion = Integer.MAX_VALUE;
        device.addedAssociations = List.of(onGateway);
        heldCall("syncAssociationsBigId", null, null, List.of(device));
        synchronizeHeld();
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppHost.touch(gl.surfaceView, now, now + 1000, MotionEvent.ACTION_UP, at.x, at.y);
        PrivateTreeTest.synced();
        assertEquals(Arrays.asList("http://example.org/second", "Reading"), AppHost.titles(root));
        assertEquals(Arrays.asList("dana", "http://example.org/second", "Reading"), titlesOnGateway(root));

        // In Reading, another device's page brought by a sync whose layout waits (frames held); home by finger, and 400 ms
        // later (looper and frames on real time, as on a device) a finger held 1.6 s on Reading's page, still drawn, then
        // lifted: afterwards a tap on Reading opens it (before: the navigation's build dropped the pressed page's touch
        // handler before its lift; the screen stayed in its touch state and took no tap).
        AppHost.tapSurface(gl, AppHost.onScreen(reading));
        AppHost.waitInRealTime(() -> SessionManager.instance.eventBus.getCurrentPage() == reading.getTree() && AppHost.graphIdle());
        Point2 page = AppHost.onScreen(first);
        heldCall("createPearl", AmfBridge.toUserAmf(SessionManager.instance.currentUser), "http://example.org/other",
                reading.getTree().getHitCount().value, null);
        synchronizeHeld();
        AppHost.finger(gl.findViewById(R.id.navigation_home_button));
        long[] until = {System.nanoTime() + 400_000_000L};
        AppHost.waitInRealTime(() -> System.nanoTime() > until[0]);
        long down = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, down, down, MotionEvent.ACTION_DOWN, page.x, page.y);
        until[0] = System.nanoTime() + 1_600_000_000L;
        AppHost.waitInRealTime(() -> System.nanoTime() > until[0]);
        AppHost.touch(gl.surfaceView, down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, page.x, page.y);
        AppHost.tapSurface(gl, AppHost.onScreen(reading));
        AppHost.waitInRealTime(() -> SessionManager.instance.eventBus.getCurrentPage() == reading.getTree() && AppHost.graphIdle());
        assertEquals("Reading", SessionManager.instance.eventBus.getCurrentPage().getDisplayName());

        // Reading holds Secret, with a page, made private by dana's other device (its sync's privacy operation).
        PrivateTreeTest.subTree(reading.getTree(), "Secret");
        int secret = AppHost.itemsOnGateway(reading.getTree().getHitCount()).stream().filter(i -> "Secret".equals(i.title)).findFirst().get().parentTree.treeId;
        AppHost.call("createPearl", AmfBridge.toUserAmf(SessionManager.instance.currentUser), "http://example.org/hidden", secret, null);
        SyncOperationAmf makePrivate = new SyncOperationAmf();
        makePrivate.operationType = 2;
        makePrivate.operationTarget = secret;
        AppHost.call("syncAssociationsBigId", null, null, new ArrayList<>(), new ArrayList<>(List.of(makePrivate)));
        PrivateTreeTest.synced();

        // fred opens dana's root by its link and drags Reading by finger onto his deck: a copy in his dropzone, in the app and
        // on the gateway, where it holds her pages but not Secret, hidden from him (before: the drag sent the item placing
        // Reading on her root as the tree to copy, the stand-in refused it and faulted the sync: nothing was copied; then
        // the copy held Secret with its page, public).
        TeamDecisionTest.leave(gl);
        AppHost.call("createAccount", "fred", "secret1", "fred@example.org", null, 1, null);
        GLActivity freds = AppHost.mainScreenOf("fred");
        PearlTree hers = AnotherUsersRootTest.openLink(freds, root.getId().value);
        AppHost.drag(freds.surfaceView, AppHost.onScreen(hers.getRootNode().children.get(1)), AppHost.onDeck());
        PearlTree dropzone = SessionManager.instance.currentUser.getSpaceTree().tree;
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> !AppHost.titles(dropzone).isEmpty());
        }
        assertEquals(List.of("Reading"), AppHost.titles(dropzone));
        assertEquals(List.of("Dropzone", "Reading"), titlesOnGateway(dropzone));
        PearlTree copy = ((PositionedItem) dropzone.getRootNode().children.get(0)).getTree();
        assertEquals(List.of("Reading", "http://example.org/first", "http://example.org/other"), titlesOnGateway(copy));
        // fred opens his copy by its link: her pages alone.
        assertEquals(List.of("http://example.org/first", "http://example.org/other"), AppHost.titles(AnotherUsersRootTest.openLink(freds, copy.getId().value)));
        // dana's search finds her hidden page in Secret alone, none through fred's copy.
        HashMap<?, ?> his = new HashMap<>(CookieStore.instance.getCookies());
        CookieStore.instance.saveCookies(null);
        Object dana = AppHost.call("login", "dana", PasswordUtils.encode("secret1"));
        List<?> found = ((TreeAmf) AppHost.call("find", dana, "hidden", null, true, null, false)).neighbours;
        CookieStore.instance.saveCookies(his);
        assertEquals(1, found.size());
        assertEquals(secret, ((PearlAmf) found.get(0)).parentTree.treeId);
    }

    /** The main looper run with the frames held (the graph's layout not going on) until done, for 30 s at most. */
    private static void framesHeld(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A gateway call as the app makes one (C_2.D), answered with the frames held: its answer or its error. */
    private static Object heldCall(String method, Object... args) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        C_2.D(method, new ResultCallback() {
            public void onSuccess(Object result) { answer.set(result); }
            public void fail(Exception e) { answer.set(e); }
        }, true).execute(args);
        framesHeld(() -> answer.get() != null);
        return answer.get();
    }

    /** A sync sent as the scheduler sends one, its answer taken with the frames held: its layout waits in the graph's queue. */
    private static void synchronizeHeld() throws InterruptedException {
        SyncController sync = SyncManager.syncController;
        sync.synchronize();
        framesHeld(() -> sync.currentRequest == null);
    }
}
