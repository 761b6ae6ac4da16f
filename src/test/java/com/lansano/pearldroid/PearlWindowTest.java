package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.core.SessionManager;
import app.editor.NodeInfoController;
import app.geometry.Point2;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import scene.section.FollowerSectionApi;
import scene.section.ViewState;

import org.junit.Test;

/** The main screen on TreeHeaderTest's tree: a tap on a page opens its window. */
public class PearlWindowTest extends MainScreenTestBase {
    @Test
    public void aTapOnAPageOpensItsWindow() throws Exception {
        GLActivity gl = TreeHeaderTest.startOnAnnsTree();
        TreeNode first = (TreeNode) TreeHeaderTest.pages().get(0);
        ViewState page = SessionManager.instance.mediaManager.lookup(first);
        Point2 at = ((FollowerSectionApi) page.sectionRef).asEntity().convertLocalToScreenCoordinates(Point2.zero());
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        AppHost.touch(gl.surfaceView, now, now + 50, MotionEvent.ACTION_UP, at.x, at.y);
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        assertEquals("NodeInfoFragment", TreeHeaderTest.currentScreen());
        assertEquals(first, ((NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller).node);
    }
}
