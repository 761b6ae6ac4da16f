package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.ViewFlipper;
import android.widget.TableLayout;
import android.widget.TextView;

import actions.ActionList;
import amf.service.AmfBridge;
import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.actions.ActionCallback;
import app.activity.BaseFragmentActivity;
import app.background.NetworkExecutor;
import app.browser.AddPageState;
import app.cache.sync.ServiceResultHandler;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.emptystate.EmptyCollectionDisplayer;
import app.callbacks.DeckView;
import app.geometry.Point2;
import app.graph.VisualGraph;
import app.geometry.Rectangle;
import app.medal.MedalButton;
import app.medal.MedalType;
import app.hbutton.HButton;
import app.hbutton.HButtonType;
import app.navigation2.Navigator;
import app.net.CookieStore;
import app.net.ResultCallback;
import app.pincode.PinCodeDialog;
import app.newtree.TreeCallback;
import app.state.UserCache;
import app.state.UserSpaces;
import app.storage.TreeStore;
import app.sync.SyncController;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.SubscriptionNotification;
import app.tree.TreeNode;
import app.tree.loading.MyWorldAssociationLoader;
import app.tree.view.SyncManager;
import app.ui.ViewUtils;
import app.touch.TouchManager;
import app.util.PasswordUtils;
import app.util2.AppUtils;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeAppInfoAmf;
import com.lansano.api.amf.user.UserAmf;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.service.upload.NewTreeAvatarUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;
import gateway.GatewayServer;
import picker.PickPearltree;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host side of a run: the gateway stand-in on a free port with the app's "local" settings
 * pointed at it, the main looper run while background tasks answer, and a screen shown as text and
 * as a picture under target/screens.
 */
final class AppHost {
    private AppHost() {
    }

    /** Starts the gateway and points the settings the application loaded at its port. */
    static GatewayServer startGateway() throws Exception {
        // A new run: the last test's main screen stops with its scene, as its GL thread does, and
        // its running animations (and what waits on them) are dropped.
        synchronized (TouchManager.instance.entries) {
            ((List<?>) TouchManager.instance.entries.second).clear();
            ((Map<?, ?>) TouchManager.instance.entries.third).clear();
        }
        GatewayServer gateway = new GatewayServer().start(0);
        pointAt("http://127.0.0.1:" + gateway.port() + "/");
        return gateway;
    }

    /** No one signed in, no user known (the gateway gives out the same ids again), no session cookie. */
    static void signOut() {
        if (SessionManager.instance.currentUser != null) {
            SessionManager.instance.setCurrentUser(null);
        }
        UserCache.instance.entries.clear();
        CookieStore.instance.saveCookies(null);
    }

    /** Points the "local" settings at base: the gateway, or a closed port (no network). */
    static void pointAt(String base) {
        Properties settings = (Properties) SessionManager.instance.httpClient.target;
        settings.setProperty("website.url", base);
        settings.setProperty("secure-website.url", base);
        settings.setProperty("static.content.url", base + "static/");
    }

    /**
     * Runs the main looper while the background tasks answer, until done (at most 10 s). Each
     * turn also takes the step the GL thread takes before each frame (Robolectric draws none), so
     * the graph's animations end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TouchManager.instance.step();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper with the frames' clock (real time), as on a device, until done, for 30 s at most: the graph's
     * queued layouts (1 s each of real time) end before the looper's clock brings the next syncs, whose answers would
     * queue more of them ahead of a tap's action (waitFor's 100 ms steps outrun them on a loaded machine).
     */
    static void waitInRealTime(BooleanSupplier done) throws InterruptedException {
        long last = System.nanoTime();
        for (long end = last + 30_000_000_000L; !done.getAsBoolean() && last < end; ) {
            Thread.sleep(20);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            TouchManager.instance.step();
        }
    }

    /**
     * Runs what the app does at once (the main looper's due messages, the graph's steps) while the background tasks answer,
     * the looper's clock held, until done (30 s at most): a quick line, whose answers come before the app's timers are due.
     */
    static void waitWithClockHeld(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            TouchManager.instance.step();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the app's gateway calls have ended: once none runs or waits, their
     * ends and answers, posted to the main looper, are handled. Between two tests of a class
     * Robolectric drops the main looper's messages: a call still running would report its end in
     * the next test without its start, where AmfServiceClient.onProgress finds no pending call.
     */
    static void endCalls() throws InterruptedException {
        ThreadPoolExecutor calls = NetworkExecutor.INSTANCE.executor;
        waitFor(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow line: every network thread waits until the latch given back is counted down (the app's calls queue meanwhile). */
    static CountDownLatch holdCalls() {
        ThreadPoolExecutor calls = NetworkExecutor.INSTANCE.executor;
        CountDownLatch line = new CountDownLatch(1);
        for (int i = 0; i < calls.getMaximumPoolSize(); i++) {
            calls.execute(() -> {
                try {
                    line.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        return line;
    }

    /** One finger touching the main screen's surface at (x, y). */
    static void touch(View surface, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Where the main screen shows the item: its graphic's origin on the surface, once the graph is at rest (graphIdle), the
     * looper going with the frames' clock meanwhile. A touch there then finds the queue idle: the lift's DragStartTask runs
     * first, before the 200 ms drag timer the down set, as a tap on a device while nothing is drawing.
     */
    static Point2 onScreen(TreeNode node) throws InterruptedException {
        waitInRealTime(AppHost::graphIdle);
        ViewState state = SessionManager.instance.mediaManager.drawn(node);
        return ((FollowerSectionApi) state.sectionRef).asEntity().convertLocalToScreenCoordinates(Point2.zero());
    }

    /** The middle of the main screen's deck, at the height of its trash: where a page dragged there docks. */
    static Point2 onDeck() {
        DeckView deck = SessionManager.instance.mediaManager.view.deckView;
        return new Point2(deck.deckOffset + deck.deckWidth / 2, deck.trash.convertLocalToScreenCoordinates(Point2.zero()).y);
    }

    /** A long press on the main screen's surface, then the finger moves to another point and lifts. */
    static void drag(View surface, Point2 from, Point2 to) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        touch(surface, now, now, MotionEvent.ACTION_DOWN, from.x, from.y);
        waitFor(() -> SystemClock.uptimeMillis() > now + 400);
        for (int i = 1; i <= 5; i++) {
            touch(surface, now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5);
        }
        touch(surface, now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.x, to.y);
    }

    /** The next activity that activity starts, once the main looper and the background tasks have run (at most 30 s). */
    static Intent next(Activity activity) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // A screen may start it only after a chain of gateway calls (a login, an account's load): waited for again, as page does.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> intent[0] != null || (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        }
        return intent[0];
    }

    /** A new user with a stored session, launched: the automatic login, then the main screen. */
    static GLActivity launch(String name) throws Exception {
        call("createAccount", name, "secret1", name + "@example.org", null, 1, null);
        return launchToMainScreen();
    }

    /** The app started with the stored session: the launch, the automatic login, then the main screen it leads to. */
    static GLActivity launchToMainScreen() throws InterruptedException {
        return startMainScreen().get();
    }

    /** The same, the main screen's lifecycle kept. */
    static ActivityController<GLActivity> startMainScreen() throws InterruptedException {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Activity automaticLogin = Robolectric.buildActivity(AutomaticLoginActivity.class, next(launch)).setup().get();
        return Robolectric.buildActivity(GLActivity.class, next(automaticLogin)).setup();
    }

    /**
     * Two users as the main screen's lists find them: ann with a page; ben with a page, a comment
     * on hers and a request to join her tree. Made through the app's own calls; {ann, ben}.
     */
    static UserAmf[] annAndBen() throws InterruptedException {
        UserAmf ann = (UserAmf) call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        PearlAmf annPage = (PearlAmf) call("createPearl", ann, "http://example.org/ann", ann.userWorldId, null);
        UserAmf ben = (UserAmf) call("createAccount", "ben", "secret1", "ben@example.org", null, 1, null);
        call("createPearl", ben, "http://example.org/ben", ben.userWorldId, null);
        NoteAmf comment = new NoteAmf();
        comment.noteStatus = annPage.id;
        comment.title = "Nice page";
        call("addNote", ben, comment, null);
        call("createTeamRequest", ann.userWorldId, 1, null);
        return new UserAmf[] {ann, ben};
    }

    /**
     * name logs in (password "secret1"), his answer kept as the app keeps a login's, and launches the
     * app with that stored session: the main screen at his root tree.
     */
    static GLActivity mainScreenOf(String name) throws InterruptedException {
        return startMainScreenOf(name).get();
    }

    /** The same, the main screen's lifecycle kept for the test to drive (left for another app, back, ended). */
    static ActivityController<GLActivity> startMainScreenOf(String name) throws InterruptedException {
        CookieStore.instance.saveCookies(null);
        keepUser((UserAmf) call("login", name, PasswordUtils.encode("secret1")));
        ActivityController<GLActivity> main = startMainScreen();
        page(tree -> tree != null && tree.getDisplayName().equals(name));
        return main;
    }

    /** The page the navigation reached, once it matches (a search waits behind the screen's queue of actions: up to 30 s). */
    static PearlTree page(Predicate<PearlTree> reached) throws InterruptedException {
        Navigator navigation = SessionManager.instance.eventBus;
        for (int i = 0; i < 3; i++) {
            waitFor(() -> !navigation.navigating && reached.test(navigation.getCurrentPage()));
        }
        assertTrue("reached: " + navigation.getCurrentPage(), !navigation.navigating && reached.test(navigation.getCurrentPage()));
        return navigation.getCurrentPage();
    }

    /** A tap on the item as the graph's touch taps it, once the graph shows it. */
    static void tapNode(TreeNode item) throws InterruptedException {
        VisualGraph graph = SessionManager.instance.mediaManager;
        waitFor(() -> graph.drawn(item) != null);
        graph.presenter.onNodeTap(graph.drawn(item));
    }

    /** The titles of the page's items, a tree item by its tree's name. */
    static List<String> titles(PearlTree page) {
        List<String> titles = new ArrayList<>();
        for (Object node : page.getRootNode().children) {
            titles.add(node instanceof SubscriptionNotification ? ((SubscriptionNotification) node).getPearl().getDisplayName()
                    : ((TreeNode) node).getDisplayName());
        }
        return titles;
    }

    /** The main screen, built once the account is loaded, when it shows the current user's tree. */
    static GLActivity mainScreen() throws InterruptedException {
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        return gl;
    }

    /**
     * The tree header's button of that type touched where the main screen's surface draws it, once the
     * header shows it; fails when it never does (a phone's header shows fewer buttons than a large screen's).
     */
    static void tapHeader(GLActivity gl, HButtonType type) throws InterruptedException {
        settleGraph();
        VisualGraph graph = SessionManager.instance.mediaManager;
        waitFor(() -> graph.animator != null && graph.animator.hButtons.buttons.get(type.ordinal()) != null);
        HButton button = (HButton) graph.animator.hButtons.buttons.get(type.ordinal());
        assertNotNull("the header shows " + type + ": " + graph.animator.hButtons.buttons.keySet(), button);
        tapSurface(gl, button.convertLocalToScreenCoordinates(button.getCenter()));
    }

    /** The header's medal of that type touched where the surface draws it, once shown; fails when it never is. */
    static void tapMedal(GLActivity gl, MedalType type) throws InterruptedException {
        settleGraph();
        VisualGraph graph = SessionManager.instance.mediaManager;
        waitFor(() -> graph.animator != null && graph.animator.medals.buttonsByType.get(type.ordinal()) != null);
        MedalButton medal = (MedalButton) graph.animator.medals.buttonsByType.get(type.ordinal());
        assertNotNull("the header shows the medal " + type + ": " + graph.animator.medals.buttonsByType.keySet(), medal);
        tapSurface(gl, medal.getRect());
    }

    /** The empty page's panel (EMPTY_MINE: the add star; EMPTY_NETWORK: the invite) touched where the surface draws it. */
    static void tapEmptyPanel(GLActivity gl) throws InterruptedException {
        settleGraph();
        EmptyCollectionDisplayer empty = SessionManager.instance.mediaManager.emptyDisplayer;
        waitFor(() -> empty.attached);
        assertTrue("the empty page's panel is shown (" + empty.emptyType + ")", empty.attached);
        Rectangle bounds = empty.panel.bounds;
        tapSurface(gl, empty.panel.convertLocalToScreenCoordinates(
                new Point2(bounds.origin.x + bounds.size.x / 2, bounds.origin.y + bounds.size.y / 2)));
        // The tap is the background's too: 200 ms later, no second tap having come, it closes an add form open by then
        // (DispatchTask 25). A user's next touch comes after that; the test's, on the paused clock, waits for it.
        long tapped = SystemClock.uptimeMillis();
        waitFor(() -> SystemClock.uptimeMillis() > tapped + 200);
    }

    /** A view the screen shows (the phone's bottom bar, a panel's button) clicked, once shown; fails when it never is. */
    static void tapShown(Activity screen, int viewId) throws InterruptedException {
        waitFor(() -> screen.findViewById(viewId) != null && screen.findViewById(viewId).isShown());
        View view = screen.findViewById(viewId);
        assertTrue(screen.getResources().getResourceEntryName(viewId) + " is shown", view != null && view.isShown());
        view.performClick();
    }

    /**
     * A finger's tap at the middle of view where it is drawn, sent into its window (laid out first, as a frame would);
     * fails when view is not drawn on screen or the touch there clicks another view (one lying over it).
     */
    static void finger(View view) {
        View window = view.getRootView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (window.isLayoutRequested() || view.getWidth() == 0) {
            window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
            window.layout(0, 0, window.getWidth(), window.getHeight());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " is drawn on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        AtomicBoolean clicked = new AtomicBoolean();
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int type) {
                if (type == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    clicked.set(true);
                }
                super.sendAccessibilityEvent(host, type);
            }
        });
        long now = SystemClock.uptimeMillis();
        touch(window, now, now, MotionEvent.ACTION_DOWN, x, y);
        touch(window, now, now + 50, MotionEvent.ACTION_UP, x, y);
        // The click is posted; it runs after the next frame's layout (a list's row: once its pressed state has shown).
        for (int i = 0; i < 5 && !clicked.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        view.setAccessibilityDelegate(null);
        assertTrue("a finger on " + view + " clicks it, not a view over it", clicked.get());
    }

    /**
     * As finger, without running the main looper, for a screen that keeps it busy (a recording's timer posts itself
     * again at once): the window laid out as its next frame would, and the click the touched view posts run at once.
     * Fails when the view has no drawn place or another view, over it, takes the touch.
     */
    static void fingerNow(View view) throws InterruptedException {
        View window = view.getRootView();
        waitFor(() -> view.isShown() && window.isLaidOut());
        if (window.isLayoutRequested()) {
            window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
            window.layout(0, 0, window.getWidth(), window.getHeight());
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        Rect drawn = new Rect();
        assertTrue(view + " is drawn in its window " + window.getWidth() + "x" + window.getHeight(),
                view.isShown() && view.getGlobalVisibleRect(drawn) && drawn.contains(x, y));
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(down);
        // The view the touch went to: each group's first touch target, down to the view that took it.
        View taken = window;
        for (Object target; taken instanceof ViewGroup && (target = ReflectionHelpers.getField(taken, "mFirstTouchTarget")) != null; ) {
            taken = ReflectionHelpers.getField(target, "child");
        }
        assertTrue(view + " takes the touch, not " + taken, within(taken, view) || within(view, taken));
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // The click the touched view posted, run as its turn comes.
        Runnable click = ReflectionHelpers.getField(taken, "mPerformClick");
        if (click != null && taken.getHandler().hasCallbacks(click)) {
            taken.removeCallbacks(click);
            click.run();
        }
    }

    private static boolean within(View inner, View outer) {
        for (Object v = inner; v instanceof View; v = ((View) v).getParent()) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /**
     * One finger's tap on the main screen's surface at that point. A node's touch (the graph's state 2 or 3) is run to its
     * end, the lift's DragStartTask, with the looper on the frames' clock: as on a device, the drag timers the down set
     * (200 ms, 750 ms) do not run ahead of it.
     */
    static void tapSurface(GLActivity gl, Point2 at) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        touch(gl.surfaceView, now, now + 50, MotionEvent.ACTION_UP, at.x, at.y);
        VisualGraph graph = SessionManager.instance.mediaManager;
        waitInRealTime(() -> graph.presenter.state != 2 && graph.presenter.state != 3);
    }

    /** A finger's tap at that point of the main screen's surface, sent into its window: a view drawn over the surface there takes it. */
    static void fingerOnSurface(GLActivity gl, Point2 at) {
        int[] surface = new int[2];
        gl.surfaceView.getLocationInWindow(surface);
        View window = gl.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        touch(window, now, now, MotionEvent.ACTION_DOWN, surface[0] + at.x, surface[1] + at.y);
        touch(window, now, now + 50, MotionEvent.ACTION_UP, surface[0] + at.x, surface[1] + at.y);
    }

    /**
     * The graph's queue idle (the main looper's due messages run first: a request posted there, such as a sync answer's
     * layout, would queue ahead of a tap's lift) and no touch under way. A lift queued behind a layout (1 s of the frames'
     * clock) waits there while the looper's clock runs the drag timers: a tap becomes a drag.
     */
    static boolean graphIdle() {
        shadowOf(Looper.getMainLooper()).idle();
        VisualGraph graph = SessionManager.instance.mediaManager;
        return graph == null || graph.actionQueue.currentAction == null && graph.actionQueue.queue.isEmpty()
                && graph.presenter.state == 1;
    }

    /**
     * Runs the main screen's graph, as its frames would, until its running actions (a tree's fade,
     * header and items) end. The graph outlives a test: one left drawing would go on in the next
     * test, after its user is gone.
     */
    static void settleGraph() throws InterruptedException {
        VisualGraph graph = SessionManager.instance.mediaManager;
        if (graph != null) {
            waitFor(() -> graph.actionQueue.currentAction == null);
        }
    }

    /**
     * Runs the views' animations to their end as the screen's frames would (the choreographer stays
     * paused for the main screen): each animation's first frame, then its last, its listener told.
     */
    static void endAnimations(Activity activity) {
        endAnimations(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void endAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            View parent = (View) view.getParent();
            if (!animation.isInitialized()) {
                animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
            }
            long now = SystemClock.uptimeMillis();
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + animation.computeDurationHint(), new Transformation());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                endAnimations(group.getChildAt(i));
            }
        }
    }

    /** A picture file of the phone's, as another app shares it. */
    static Uri picture(String name) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(png);
    }

    /** The share screen's tree list (the user's root tree, its sub-trees): the row of the tree titled title, clicked. */
    static void pickTree(ShareDocumentActivity screen, String title) {
        ListView list = screen.findViewById(R.id.tree_elements_list_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            if (row instanceof PickPearltree) {
                titles.add(((PickPearltree) row).tree.getDisplayName());
                if (title.equals(((PickPearltree) row).tree.getDisplayName())) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return;
                }
            }
        }
        fail(title + " not offered: " + titles);
    }

    /** The main screen's tree picker (move, duplicate): target's row clicked in its list of trees, then its OK. */
    static void pickTree(GLActivity gl, PearlTree target) throws InterruptedException {
        waitFor(() -> gl.findViewById(R.id.tree_elements_flipper) != null);
        ViewFlipper flipper = gl.findViewById(R.id.tree_elements_flipper);
        ListView trees = (ListView) flipper.getChildAt(flipper.getChildCount() - 1);
        for (int i = 0; i < trees.getCount(); i++) {
            Object row = trees.getItemAtPosition(i);
            if (row instanceof PickPearltree && ((PickPearltree) row).tree == target) {
                trees.performItemClick(null, i, i);
            }
        }
        waitFor(() -> gl.findViewById(R.id.secondary_button) != null);
        gl.findViewById(R.id.secondary_button).performClick();
    }

    /** The fragment shown under tag, once shown. */
    static <T> T fragment(BaseFragmentActivity gl, String tag) throws InterruptedException {
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Object shown = gl.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", shown);
        return (T) shown;
    }

    /** The PIN dialog shown on screen, once laid out, its PIN field touched (it then takes the keys). */
    static PinCodeDialog pinDialog(BaseFragmentActivity screen) throws InterruptedException {
        PinCodeDialog dialog = fragment(screen, "PincodeDialogFragment");
        waitFor(() -> dialog.contentView.isLaidOut());
        fingerNow(dialog.contentView.findViewById(R.id.alertDialogLayout));
        return dialog;
    }

    /** Types the digits on the PIN dialog's keys, then lets its delayed steps run. */
    static void typePin(PinCodeDialog dialog, String digits) {
        for (char c : digits.toCharArray()) {
            pinKey(dialog, KeyEvent.KEYCODE_0 + c - '0');
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    static void pinKey(PinCodeDialog dialog, int code) {
        dialog.alertDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        dialog.alertDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** The add star opened where the screen offers it on the user's own tree (a phone's bottom bar; a large screen's header, then its Add), at its add items. */
    static VelnoLixFragment openAddStar(GLActivity gl) throws InterruptedException {
        if (!ViewUtils.isLargeScreen) {
            waitFor(() -> gl.findViewById(R.id.navigation_add_button).isShown());
            finger(gl.findViewById(R.id.navigation_add_button));
            return star(gl);
        }
        // The header's ADD opens the star's first level (team up, add) on one's own tree.
        tapHeader(gl, HButtonType.ADD);
        VelnoLixFragment star = star(gl);
        pick(gl, star, R.string.add_node_2, new ArrayList<>());
        return star;
    }

    /** The star just opened on the main screen, its branches laid out and shown (a large screen shows it at the layout after). */
    static VelnoLixFragment star(GLActivity gl) throws InterruptedException {
        waitInRealTime(() -> gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") != null);
        VelnoLixFragment star = fragment(gl, "VelnoLixFragment");
        AppHost.waitFor(() -> star.branchTable.getChildCount() > 0 && star.getView().isShown());
        AppHost.endAnimations(gl);
        return star;
    }

    /** The star's cell labelled label, tapped by a finger where drawn; the labels shown are added to labels. */
    static void pick(GLActivity gl, VelnoLixFragment star, int label, List<String> labels) throws InterruptedException {
        View cell = branch(star, gl.getString(label), labels);
        assertNotNull(gl.getString(label) + " in " + labels, cell);
        finger(cell);
        AppHost.waitFor(() -> true);
    }

    /** The labels of the star's cells, row by row, and the cell labelled label. */
    static View branch(VelnoLixFragment star, String label, List<String> labels) {
        View found = null;
        TableLayout table = star.branchTable;
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) table.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                View cell = cells.getChildAt(i);
                String text = ((TextView) cell.findViewById(R.id.star_displayer_branch_text)).getText().toString();
                if (cell.getVisibility() == View.VISIBLE) {
                    labels.add(text);
                }
                if (text.equals(label) && found == null) {
                    found = cell;
                }
            }
        }
        return found;
    }

    /** The new-tree form binds its avatar upload service: the host gives the service's binder, as Android would. */
    static void bindNewTreeAvatarService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NewTreeAvatarUploadService.class),
                Robolectric.buildService(NewTreeAvatarUploadService.class).create().get().onBind(null));
    }

    /**
     * Calls a gateway service as the app does (C_2.D, the session cookie kept); its answer or its
     * error, once the call has ended (within the app's 30 s read timeout: under load an answer can
     * take longer than one waitFor, and a caller going on early would miss the session it sets).
     */
    static Object call(String method, Object... args) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicBoolean ended = new AtomicBoolean();
        C_2.D(method, new ResultCallback() {
            public void onSuccess(Object result) { answer.set(result); ended.set(true); }
            public void fail(Exception e) { answer.set(e); ended.set(true); }
        }, true).execute(args);
        waitFor(() -> answer.get() != null);
        for (long end = System.nanoTime() + 30_000_000_000L; !ended.get() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(method + " answered", ended.get());
        return answer.get();
    }

    /** Signed up (SignupFormActivity's call, password "secret1"), then the account loaded as after a login. */
    static UserSpaces signUpAndLoad(String name) throws InterruptedException {
        Object signedUp = call("createAccount", name, "secret1", name + "@example.org", null, 1, null);
        assertTrue("signed up: " + signedUp, signedUp instanceof UserAmf);
        return load((UserAmf) signedUp);
    }

    /** The account of user, whose session the app keeps, loaded as after a login (AccountLoader); the current user. */
    static UserSpaces load(UserAmf user) throws InterruptedException {
        keepUser(user);
        int[] loaded = {0};
        new AccountLoader(new AccountLoadListener() {
            public void onAccountLoaded() { loaded[0] = 1; }
            public void onAccountLoadFailed() { loaded[0] = 2; }
        }).loadAccount(AmfBridge.fromUserAmf(user, 0));
        // An account's load is a chain of about a dozen gateway calls: waited for again, as page does.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> loaded[0] != 0);
        }
        assertEquals("account loaded", 1, loaded[0]);
        return SessionManager.instance.currentUser;
    }

    /** A new session for user: the account loaded as after a login (AccountLoader); its root tree. */
    static PearlTree newSession(UserAmf user) throws InterruptedException {
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        keepUser(user);
        int[] loaded = {0};
        new AccountLoader(new AccountLoadListener() {
            public void onAccountLoaded() { loaded[0] = 1; }
            public void onAccountLoadFailed() { loaded[0] = 2; }
        }).loadAccount(AmfBridge.fromUserAmf(user, 0));
        // An account's load is a chain of about a dozen gateway calls: waited for again, as page does.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> loaded[0] != 0);
        }
        assertEquals("account loaded", 1, loaded[0]);
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        assertNotNull("the user's root tree is loaded", root);
        return root;
    }

    /**
     * Signed up as name, with two pages and a sub-tree "Reading" added to the root tree through the
     * app (createPearl, the new-tree path), once the gateway holds the three.
     */
    static UserAmf signUpWithTwoPagesAndASubTree(String name) throws InterruptedException {
        Object signedUp = call("createAccount", name, "secret1", name + "@example.org", null, 1, null);
        assertTrue("signed up: " + signedUp, signedUp instanceof UserAmf);
        PearlTree root = newSession((UserAmf) signedUp);
        addPage(SessionManager.instance.currentUser, root, "http://example.org/first");
        addPage(SessionManager.instance.currentUser, root, "http://example.org/second");
        PositionedItem[] made = new PositionedItem[1];
        AppUtils.createNewPearltree("Reading", false, null, root, null, null, new TreeCallback() {
            public void onSuccess(PositionedItem item, PearlTree parent, int index, String title, String url) { made[0] = item; }
            public void onFailure() { }
        });
        waitFor(() -> made[0] != null);
        assertNotNull("sub-tree created", made[0]);
        // The sync that sends it ends on its own time: the gateway holds the three items first.
        NodeId rootId = root.getTreeId();
        waitFor(() -> {
            try {
                Object answer = call("getTreeAndPearls", null, rootId);
                return answer instanceof List && ((TreeAmf) ((List<?>) answer).get(1)).neighbours.size() > 3;
            } catch (InterruptedException e) {
                return false;
            }
        });
        return (UserAmf) signedUp;
    }

    /** On the picture screen on top, the gallery button; the gallery gives back a new picture, name. */
    static void pickFromGallery(Activity screen, String name) throws IOException {
        screen.findViewById(android.R.id.button2).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(screen.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /**
     * The main screen's request, once laid out and its opening animation ended (frames are paused), answered by
     * the other app: the screen is paused while that app is on top, then gets result and resumes.
     */
    static void answer(GLActivity gl, String action, Consumer<Intent> otherApp, Intent result) {
        gl.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        endAnimations(gl);
        Intent request = shadowOf(gl).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        // The host logs a request for a result in the started list too, which next() reads: it is taken off there as well.
        assertSame(request, shadowOf(gl).getNextStartedActivity());
        Instrumentation host = ReflectionHelpers.getField(gl, "mInstrumentation");
        host.callActivityOnPause(gl);
        otherApp.accept(request);
        shadowOf(gl).receiveResult(request, Activity.RESULT_OK, result);
        host.callActivityOnResume(gl);
        gl.onPostResume();
    }

    /**
     * What the app does with a login's or a sign-up's answer before it loads the account
     * (UserCacheCallback, UserSaveCallback): another user's cached trees cleared, the user saved as
     * the cache's user, whose row the hierarchy's save (CacheHierarchyTask) then updates.
     */
    private static void keepUser(UserAmf user) {
        SessionManager.clearCachesIfUserChanged(user);
        new TreeStore(SessionManager.instance.application, 1).saveUser(user);
    }

    /** A new session for user, who becomes the app's current user. */
    static void signIn(UserAmf user, String password) throws InterruptedException {
        CookieStore.instance.saveCookies(null);
        assertTrue(call("login", user.login, PasswordUtils.encode(password)) instanceof UserAmf);
        keepUser(user);
        SessionManager.instance.setCurrentUser(AmfBridge.fromUserAmf(user, 0));
        // The account's own load (its trees, under this session's cookie) ends before anything else.
        MyWorldAssociationLoader world = (MyWorldAssociationLoader) SessionManager.instance.navigationManager.quaternary;
        waitFor(() -> world.hierarchyState != null && world.hierarchyState.loaded);
    }

    /** A page added to tree as ClickHandler adds it: createPearl, answered into an ActionCallback. */
    static TreeNode addPage(UserSpaces me, PearlTree tree, String url) throws InterruptedException {
        AddPageState addPage = new AddPageState("AddPageBrowserFragment", ActionList.defaults());
        C_2.D("createPearl", new ActionCallback(20, addPage, tree), false)
                .execute(AmfBridge.toUserAmf(me), url, tree.getHitCount(), null);
        waitFor(() -> addPage.created || addPage.failedServer);
        assertTrue("page created: " + url, addPage.created);
        return addPage.pearl;
    }

    /**
     * Sends the pending changes as the sync scheduler does, once no request is running (a new one drops the
     * running one, whose answer the gateway may have acted on), and waits for the answer.
     */
    static void synchronize() throws InterruptedException {
        SyncController sync = SyncManager.syncController;
        waitFor(() -> sync.currentRequest == null);
        sync.synchronize();
        waitFor(() -> sync.currentRequest == null);
    }

    /** The tree's items as the gateway holds them, read as the app reads getTreeAndPearls. */
    static List<PearlAmf> itemsOnGateway(NodeId treeId) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        CacheHolder.instance.feedCache.loadTreeAndPearls(treeId, new ServiceResultHandler(0) {
            @Override public void onTreeLoaded(TreeAmf tree, TreeAppInfoAmf info) { answer.set(tree); }
            @Override public void fail(Exception e) { answer.set(e); }
        }, false);
        waitFor(() -> answer.get() != null);
        assertTrue("tree read: " + answer.get(), answer.get() instanceof TreeAmf);
        List<PearlAmf> items = new ArrayList<>();
        for (Object pearl : ((TreeAmf) answer.get()).neighbours) {
            items.add((PearlAmf) pearl);
        }
        return items;
    }

    /** The titles of those items. */
    static List<String> titlesOnGateway(NodeId treeId) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (PearlAmf item : itemsOnGateway(treeId)) {
            titles.add(item.title);
        }
        return titles;
    }

    /** Prints each visible view of the screen (class, id, text) and saves its picture as name.png. */
    static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root, "");
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + new File(dir, name + ".png").getPath());
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
