package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.SessionManager;
import app.edito.HeaderView;
import app.editor.NodeInfoController;
import app.geometry.Point2;
import app.graph.VisualGraph;
import app.hbutton.HButton;
import app.hbutton.HButtonType;
import app.medal.MedalData;
import app.medal.MedalType;
import app.net.CookieStore;
import app.tree.PearlTree;
import app.tree.TreeNode;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import controller.fragment.ControlledFragment;
import gateway.GatewayServer;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The main screen, started with a stored session, on a tree of two pages whose edito was saved
 * on the gateway: its header, a pearl's window, and the graph under a finger.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeHeaderTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Ann signs up (her session cookie is stored) with two pages and an edito; the app starts on her tree. */
    static GLActivity startOnAnnsTree() throws InterruptedException {
        UserAmf ann = (UserAmf) AppHost.call("createAccount", "ann", "secret1", "ann@example.org", null, 1, null);
        double root = ann.userWorldId;
        AppHost.call("createPearl", null, "http://example.org/first", root, null);
        AppHost.call("createPearl", null, "http://example.org/second", root, null);
        AppHost.call("saveOrUpdateTreeEdito", null, root, "Ann's reading list");
        GLActivity gl = AppHost.launchToMainScreen();
        VisualGraph graph = SessionManager.instance.mediaManager;
        AppHost.waitFor(() -> graph.animator != null && pages().size() == 2 && graph.lookup((TreeNode) pages().get(1)) != null
                && graph.actionQueue.currentAction == null);
        return gl;
    }

    private static List pages() {
        PearlTree tree = (PearlTree) SessionManager.instance.eventBus.getCurrentPage();
        return tree == null ? List.of() : tree.getRootNode().children;
    }

    static String currentScreen() {
        ControlledFragment current = SessionManager.instance.executor.getCurrentFragmentState();
        return current == null ? null : current.controller.tag;
    }

    /** Two fingers at distance from each other, across (x, y). */
    private static void touch2(View surface, long downTime, long time, int action, float x, float y, float distance) {
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            pointers[i].id = i;
            coords[i].x = x;
            coords[i].y = y + (i == 0 ? -distance : distance) / 2;
        }
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theHeaderShowsTheTreeAndItsShareButtonOpensTheStar() throws Exception {
        GLActivity gl = startOnAnnsTree();
        HeaderView header = SessionManager.instance.mediaManager.animator;
        assertTrue(header.titleView.title, header.titleView.title.contains("ann"));
        assertEquals("Ann's reading list", header.editoView.rawText);
        MedalData pearls = (MedalData) ((Map) header.medals.model.cache).get(MedalType.PEARLS.ordinal());
        assertTrue("the medal row shows the tree's pearls medal", pearls.visible && pearls.text.getPrimary() != null);

        // A tap on the header's SHARE button, where the surface shows it, opens the share star.
        HButton share = (HButton) header.hButtons.buttons.get(HButtonType.SHARE.ordinal());
        Point2 at = share.convertLocalToScreenCoordinates(share.getCenter());
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        AppHost.touch(gl.surfaceView, now, now + 50, MotionEvent.ACTION_UP, at.x, at.y);
        AppHost.waitFor(() -> currentScreen() != null);
        assertEquals("VelnoLixFragment", currentScreen());
    }

    @Test
    public void aTapOnAPageOpensItsWindow() throws Exception {
        GLActivity gl = startOnAnnsTree();
        TreeNode first = (TreeNode) pages().get(0);
        ViewState page = SessionManager.instance.mediaManager.lookup(first);
        Point2 at = ((FollowerSectionApi) page.sectionRef).asEntity().convertLocalToScreenCoordinates(Point2.zero());
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        AppHost.touch(gl.surfaceView, now, now + 50, MotionEvent.ACTION_UP, at.x, at.y);
        AppHost.waitFor(() -> currentScreen() != null);
        assertEquals("NodeInfoFragment", currentScreen());
        assertEquals(first, ((NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller).node);
    }

    @Test
    public void thePagesArePlacedAndAPanOrAPinchMovesOrScalesThem() throws Exception {
        GLActivity gl = startOnAnnsTree();
        VisualGraph graph = SessionManager.instance.mediaManager;
        ViewState first = graph.lookup((TreeNode) pages().get(0));
        ViewState second = graph.lookup((TreeNode) pages().get(1));
        assertTrue("placed inside the view: " + first.position, first.position.x > 0 && first.position.x < graph.view.size.x);
        assertEquals(first.position.y, second.position.y);
        assertTrue("side by side", second.position.x > first.position.x);

        // One finger drags up on the background, then two fingers spread apart.
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, 160, 300);
        for (int i = 1; i <= 5; i++) {
            AppHost.touch(gl.surfaceView, now, now + 20 * i, MotionEvent.ACTION_MOVE, 160, 300 - 20 * i);
        }
        AppHost.touch(gl.surfaceView, now, now + 120, MotionEvent.ACTION_UP, 160, 200);
        AppHost.waitFor(() -> graph.view.graphLayer.position.y != 0);
        assertNotEquals(0.0f, graph.view.graphLayer.position.y, 0.0f);

        now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, 160, 150);
        touch2(gl.surfaceView, now, now + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 200, 100);
        for (int i = 1; i <= 5; i++) {
            touch2(gl.surfaceView, now, now + 10 + 20 * i, MotionEvent.ACTION_MOVE, 160, 200, 100 + 30 * i);
        }
        touch2(gl.surfaceView, now, now + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 200, 250);
        AppHost.touch(gl.surfaceView, now, now + 210, MotionEvent.ACTION_UP, 160, 75);
        AppHost.waitFor(() -> graph.view.graphLayer.scaleX > 1.0f);
        assertTrue("zoomed in: " + graph.view.graphLayer.scaleX, graph.view.graphLayer.scaleX > 1.0f);
    }
}
