package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.core.SessionManager;
import app.geometry.Point2;
import app.hbutton.HButton;
import app.hbutton.HButtonType;
import app.net.CookieStore;
import app.tree.PearlTree;
import app.tree.NodeId;
import app.velnolix.VelnoLixController;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The tree header's buttons as a user meets them: on her own tree (TreeHeaderTest's) and on
 * another user's, opened as a link to it opens it. A class of its own, as the star it opens stays with
 * the session that the other header tests start anew.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeHeaderButtonsTest {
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

    /** Taps the header's button of that type where the surface shows it. */
    private static void tapHeader(GLActivity gl, HButtonType type) {
        HButton button = (HButton) SessionManager.instance.mediaManager.animator.hButtons.buttons.get(type.ordinal());
        assertNotNull("the header shows " + type, button);
        Point2 at = button.convertLocalToScreenCoordinates(button.getCenter());
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        AppHost.touch(gl.surfaceView, now, now + 50, MotionEvent.ACTION_UP, at.x, at.y);
    }

    @Test
    public void theHeaderEditsOnesOwnTreeAndCommentsOnAnotherUsers() throws Exception {
        GLActivity gl = TreeHeaderTest.startOnAnnsTree();
        // On her own tree, the header's EDIT opens the edit star on its root.
        PearlTree annsTree = (PearlTree) SessionManager.instance.eventBus.getCurrentPage();
        tapHeader(gl, HButtonType.EDIT);
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        NodeActionModel star = (NodeActionModel) ((VelnoLixController) SessionManager.instance.executor.getCurrentFragmentState().controller).starModel;
        assertEquals(annsTree.getRootNode(), star.node);
        gl.onBackPressed();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);

        // Ben's tree, opened as a link to it opens it: its header's COMMENT opens the comments screen.
        UserAmf ben = (UserAmf) AppHost.call("createAccount", "ben", "secret2", "ben@example.org", null, 1, null);
        NodeId bensTree = new NodeId(ben.userWorldId);
        SessionManager.instance.eventBus.navigateTo(bensTree, bensTree, null, null);
        AppHost.waitFor(() -> "ben".equals(SessionManager.instance.eventBus.getCurrentPage().getDisplayName())
                && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        tapHeader(gl, HButtonType.COMMENT);
        AppHost.waitFor(() -> gl.findViewById(R.id.notes_note_input) != null);
        assertNotNull(gl.findViewById(R.id.notes_note_input));
    }
}
