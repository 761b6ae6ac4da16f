package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.connect.ConnectController;
import app.core.SessionManager;
import app.navigation2.Navigator;
import app.state.UserSpaces;
import app.tree.NodeId;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import org.junit.Test;

/**
 * Connecting with another user from his tree on the main screen, through the connection status a
 * phone's bottom bar shows there (unfriending: UnfriendTest).
 */
public class ConnectTest extends MainScreenTestBase {

    /** The connect screen on top, once its status is loaded (the calls its state makes answered). */
    static ConnectController connectScreen() throws InterruptedException {
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentController() instanceof ConnectController
                && ((ConnectController) SessionManager.instance.executor.getCurrentFragmentController()).statusLoaded);
        return (ConnectController) SessionManager.instance.executor.getCurrentFragmentController();
    }

    @Test
    public void aUserConnectsFromAnotherUsersTree() throws Exception {
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret2", "bob@example.org", null, 1, null);
        GLActivity gl = AppHost.launch("alice");
        UserSpaces alice = SessionManager.instance.currentUser;
        // Alice follows a link to Bob's tree.
        Navigator navigation = SessionManager.instance.eventBus;
        NodeId bobsTree = new NodeId(bob.userWorldId);
        navigation.navigateTo(bobsTree, bobsTree, null, null);
        AppHost.page(tree -> "bob".equals(tree.getDisplayName()));

        // The bottom bar's connection status opens the connect screen for Bob, which asks the
        // connection: Bob's status with Alice (as his app asks it) is pending.
        AppHost.tapShown(gl, R.id.navigation_status_button);
        assertEquals("bob", connectScreen().userName);
        assertEquals(1.0, AppHost.call("getConnectionStatus", bob.userId, alice.key.id));
    }
}
