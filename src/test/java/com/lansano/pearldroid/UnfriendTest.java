package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.connect.ConnectController;
import app.core.SessionManager;
import app.state.RelationStatus;
import app.tree.NodeId;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.Map;

import org.junit.Test;

/**
 * Unfriending a connected user from his tree, through the connection status a phone's bottom bar
 * shows there; each side then reads that the connection ended.
 */
public class UnfriendTest extends MainScreenTestBase {
    @Test
    public void aUserUnfriendsAnotherFromHisTreeAndBothReadItEnded() throws Exception {
        // Alice and Bob are connected: each asked the other.
        UserAmf aliceAmf = (UserAmf) AppHost.call("createAccount", "alice", "secret1", "alice@example.org", null, 1, null);
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret1", "bob@example.org", null, 1, null);
        AppHost.call("requestConnectionOnUserRoot", bob.userId, aliceAmf.userId);
        AppHost.call("login", "alice", PasswordUtils.encode("secret1"));
        AppHost.call("requestConnectionOnUserRoot", aliceAmf.userId, bob.userId);
        GLActivity gl = AppHost.mainScreenOf("alice");
        // Alice follows a link to Bob's tree.
        NodeId bobsTree = new NodeId(bob.userWorldId);
        SessionManager.instance.eventBus.navigateTo(bobsTree, bobsTree, null, null);
        AppHost.page(tree -> "bob".equals(tree.getDisplayName()));

        // The bottom bar's connection status opens the connect screen on the connection; its
        // unfriend button ends it, as the screen then says, for both on the gateway.
        AppHost.tapShown(gl, R.id.navigation_status_button);
        ConnectController connected = ConnectTest.connectScreen();
        assertEquals(2, connected.state);
        assertEquals("Disconnect", ((Button) gl.findViewById(R.id.connect_button_2)).getText().toString());
        gl.findViewById(R.id.connect_button_2).performClick();
        AppHost.waitFor(() -> ((Map<?, ?>) SessionManager.instance.firstPanel.cache).get(connected.userId) == RelationStatus.DELETED);
        assertEquals("Disconnected", ((TextView) gl.findViewById(R.id.novelty_origin_title_view)).getText().toString());
        assertEquals("You and bob are no longer connected.", ((TextView) gl.findViewById(R.id.connect_text_view)).getText().toString());
        assertEquals(4.0, AppHost.call("getConnectionStatus", aliceAmf.userId, bob.userId));
        assertEquals(4.0, AppHost.call("getConnectionStatus", bob.userId, aliceAmf.userId));
        // She closes the screen and leaves.
        gl.findViewById(R.id.editors_button).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.connect_button) == null);
        AppHost.settleGraph();
        AppHost.endCalls();
        gl.finish();
        AppHost.signOut();

        // Bob, on Alice's tree: his status button shows no connection, and his connect screen
        // reads that they are not connected (opening it asks her again).
        GLActivity bobsScreen = AppHost.mainScreenOf("bob");
        NodeId alicesTree = new NodeId(aliceAmf.userWorldId);
        SessionManager.instance.eventBus.navigateTo(alicesTree, alicesTree, null, null);
        AppHost.page(tree -> "alice".equals(tree.getDisplayName()));
        ImageButton status = bobsScreen.findViewById(R.id.navigation_status_button);
        AppHost.waitFor(() -> status.isShown());
        assertEquals(bobsScreen.getDrawable(R.drawable.ic_connecting_unconnected).getConstantState(), status.getDrawable().getConstantState());
        AppHost.tapShown(bobsScreen, R.id.navigation_status_button);
        assertEquals("alice", ConnectTest.connectScreen().userName);
        assertEquals("Not connected yet", ((TextView) bobsScreen.findViewById(R.id.connect_text_view_2)).getText().toString());
    }
}
