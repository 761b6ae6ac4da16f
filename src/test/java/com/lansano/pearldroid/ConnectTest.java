package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.connect.ConnectController;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.navigation2.Navigator;
import app.state.RelationStatus;
import app.state.UserSpaces;
import app.tree.NodeId;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Map;

import org.junit.Test;

/**
 * Connecting with another user from his tree on the main screen (the header's CONNECT), and
 * undoing it from the connect screen that the header's CONNECTED opens.
 */
public class ConnectTest extends MainScreenTestBase {


    /** The connect screen on top, once its status is loaded (the calls its state makes answered). */
    private static ConnectController connectScreen() throws InterruptedException {
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentController() instanceof ConnectController
                && ((ConnectController) SessionManager.instance.executor.getCurrentFragmentController()).statusLoaded);
        return (ConnectController) SessionManager.instance.executor.getCurrentFragmentController();
    }

    @Test
    public void aUserConnectsFromAnotherUsersTreeAndUnfriendsHim() throws Exception {
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret2", "bob@example.org", null, 1, null);
        GLActivity gl = AppHost.launch("alice");
        UserSpaces alice = SessionManager.instance.currentUser;
        // Alice follows a link to Bob's tree.
        Navigator navigation = SessionManager.instance.eventBus;
        NodeId bobsTree = new NodeId(bob.userWorldId);
        navigation.navigateTo(bobsTree, bobsTree, null, null);
        AppHost.waitFor(() -> !navigation.navigating && navigation.getCurrentPage() != null && "bob".equals(navigation.getCurrentPage().getDisplayName()));

        // The header's CONNECT opens the connect screen for Bob, which asks the connection: Bob's
        // status with Alice (as his app asks it) is pending.
        AppHost.tap(HButtonType.CONNECT);
        assertEquals("bob", connectScreen().userName);
        assertEquals(1.0, AppHost.call("getConnectionStatus", bob.userId, alice.key.id));

        // CONNECTED opens the connect screen on the connection; its unfriend button undoes it.
        gl.onBackPressed();
        AppHost.tap(HButtonType.CONNECTED);
        ConnectController connected = connectScreen();
        assertEquals(2, connected.state);
        gl.findViewById(R.id.connect_button_2).performClick();
        // Once answered, the app keeps the relation as deleted.
        AppHost.waitFor(() -> ((Map<?, ?>) SessionManager.instance.firstPanel.cache).get(connected.userId) == RelationStatus.DELETED);
        assertEquals(0.0, AppHost.call("getConnectionStatus", bob.userId, alice.key.id));
    }
}
