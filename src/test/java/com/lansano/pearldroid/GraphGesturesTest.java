/*
 * Checks on TreeHeaderTest's tree that the first two pages are drawn inside the view, on one row,
 * left to right. It then sends synthetic touch events to the GL surface. A one-finger drag upward
 * must move the graph layer vertically, and a two-finger spread must raise its horizontal scale
 * above 1. touch2 builds the two-pointer events, and each gesture waits until the graph layer
 * reflects it before asserting.
 */
package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.SessionManager;
import app.graph.VisualGraph;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import scene.section.ViewState;

import org.junit.Test;

/** The main screen on TreeHeaderTest's tree: its pages placed, and the graph under a finger. */
public class GraphGesturesTest extends MainScreenTestBase {
    /** Two fingers at distance from each other, across (x, y). */
    private static void touch2(View surface, long downTime, long time, int action, float x, float y, float distance) {
        MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            pointers[i].id = i;
            coords[i].x = x;
            // The fingers sit distance apart vertically, centred on y: with y 200 and distance 100
            // they are at 150 and 250.
            coords[i].y = y + (i == 0 ? -distance : distance) / 2;
        }
        // Arguments after coords: meta state 0, button state 0, x and y precision 1, then device,
        // edge flags, source and flags all 0.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        surface.dispatchTouchEvent(event);
        // The event came from obtain's pool, so it is handed back once dispatched.
        event.recycle();
    }

    @Test
    public void thePagesArePlacedAndAPanOrAPinchMovesOrScalesThem() throws Exception {
        GLActivity gl = TreeHeaderTest.startOnAnnsTree();
        VisualGraph graph = SessionManager.instance.mediaManager;
        ViewState first = graph.drawn((TreeNode) TreeHeaderTest.pages().get(0));
        ViewState second = graph.drawn((TreeNode) TreeHeaderTest.pages().get(1));
        assertTrue("placed inside the view: " + first.position, first.position.x > 0 && first.position.x < graph.view.size.x);
        assertEquals(first.position.y, second.position.y);
        assertTrue("side by side", second.position.x > first.position.x);

        // One finger drags up on the background, then two fingers spread apart.
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, 160, 300);
        // Five moves of 20 px take the finger from y 300 to 200 over 100 ms, an upward drag on the
        // background.
        for (int i = 1; i <= 5; i++) {
            AppHost.touch(gl.surfaceView, now, now + 20 * i, MotionEvent.ACTION_MOVE, 160, 300 - 20 * i);
        }
        AppHost.touch(gl.surfaceView, now, now + 120, MotionEvent.ACTION_UP, 160, 200);
        AppHost.waitFor(() -> graph.view.graphLayer.position.y != 0);
        assertNotEquals(0.0f, graph.view.graphLayer.position.y, 0.0f);

        now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, 160, 150);
        // The second finger goes down as pointer index 1, placed in the action's index bits. The
        // upper pointer at 150 matches the ACTION_DOWN just sent.
        touch2(gl.surfaceView, now, now + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 200, 100);
        for (int i = 1; i <= 5; i++) {
            // The gap grows by 30 px per move, from 100 to 250, so the fingers spread apart.
            touch2(gl.surfaceView, now, now + 10 + 20 * i, MotionEvent.ACTION_MOVE, 160, 200, 100 + 30 * i);
        }
        touch2(gl.surfaceView, now, now + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 200, 250);
        // Once pointer 1 lifts, the remaining finger is the upper one, at 200 - 250/2 = 75.
        AppHost.touch(gl.surfaceView, now, now + 210, MotionEvent.ACTION_UP, 160, 75);
        AppHost.waitFor(() -> graph.view.graphLayer.scaleX > 1.0f);
        assertTrue("zoomed in: " + graph.view.graphLayer.scaleX, graph.view.graphLayer.scaleX > 1.0f);
    }
}
