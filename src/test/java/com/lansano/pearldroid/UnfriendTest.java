package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import app.connect.ConnectController;
import app.core.SessionManager;
import app.state.RelationStatus;
import app.tree.NodeId;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Map;

import org.junit.Test;

/** Unfriending a connected user from his tree, and connecting again, through the connection status a phone's bottom bar shows there. */
public class UnfriendTest extends MainScreenTestBase {
    @Test
    public void aUserUnfriendsAnotherFromHisTree() throws Exception {
        // Alice and Bob are connected: each asked the other.
        UserAmf aliceAmf = (UserAmf) AppHost.call("createAccount", "alice", "secret1", "alice@example.org", null, 1, null);
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret2", "bob@example.org", null, 1, null);
        AppHost.call("requestConnectionOnUserRoot", bob.userId, aliceAmf.userId);
        AppHost.call("login", "alice", PasswordUtils.encode("secret1"));
        AppHost.call("requestConnectionOnUserRoot", aliceAmf.userId, bob.userId);
        GLActivity gl = AppHost.mainScreenOf("alice");
        // Alice follows a link to Bob's tree.
        NodeId bobsTree = new NodeId(bob.userWorldId);
        SessionManager.instance.eventBus.navigateTo(bobsTree, bobsTree, null, null);
        AppHost.page(tree -> "bob".equals(tree.getDisplayName()));

        // The bottom bar's connection status opens the connect screen on the connection; its
        // unfriend button undoes it on the gateway.
        AppHost.tapShown(gl, R.id.navigation_status_button);
        ConnectController connected = ConnectTest.connectScreen();
        assertEquals(2, connected.state);
        assertEquals("Disconnect", ((Button) gl.findViewById(R.id.connect_button_2)).getText().toString());
        gl.findViewById(R.id.connect_button_2).performClick();
        AppHost.waitFor(() -> ((Map<?, ?>) SessionManager.instance.firstPanel.cache).get(connected.userId) == RelationStatus.DELETED);
        assertEquals(1.0, AppHost.call("getConnectionStatus", bob.userId, aliceAmf.userId));

        // Closed, the screen goes once the graph's queue reaches its return; the status button
        // then offers a new connection, whose confirm button asks it: connected again on the gateway.
        gl.findViewById(R.id.editors_button).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.connect_button) == null);
        AppHost.tapShown(gl, R.id.navigation_status_button);
        AppHost.tapShown(gl, R.id.connect_button);
        AppHost.waitFor(() -> ((Map<?, ?>) SessionManager.instance.firstPanel.cache).get(connected.userId) == RelationStatus.ACCEPTED);
        assertEquals(2.0, AppHost.call("getConnectionStatus", bob.userId, aliceAmf.userId));
    }
}
