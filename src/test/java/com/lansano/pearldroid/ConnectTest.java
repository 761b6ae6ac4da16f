package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.connect.ConnectController;
import app.core.SessionManager;
import app.loader.KeyedListener;
import app.navigation2.Navigator;
import app.state.RelationStatus;
import app.tree.NodeId;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
    public void aUserAsksAnotherAndHeAcceptsFromHerTree() throws Exception {
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret1", "bob@example.org", null, 1, null);
        UserAmf alice = (UserAmf) AppHost.call("createAccount", "alice", "secret1", "alice@example.org", null, 1, null);
        GLActivity gl = AppHost.launchToMainScreen();
        // Alice follows a link to Bob's tree.
        Navigator navigation = SessionManager.instance.eventBus;
        NodeId bobsTree = new NodeId(bob.userWorldId);
        navigation.navigateTo(bobsTree, bobsTree, null, null);
        AppHost.page(tree -> "bob".equals(tree.getDisplayName()));

        // The bottom bar's connection status opens the connect screen for Bob, which asks the
        // connection: pending as Alice sees it, waiting for Bob's answer as he sees it.
        AppHost.tapShown(gl, R.id.navigation_status_button);
        assertEquals("bob", connectScreen().userName);
        assertEquals(1.0, AppHost.call("getConnectionStatus", alice.userId, bob.userId));
        assertEquals(0.0, AppHost.call("getConnectionStatus", bob.userId, alice.userId));
        // She leaves: her screen closes and her session ends, once her graph and her app's calls have ended.
        AppHost.settleGraph();
        AppHost.endCalls();
        gl.finish();
        AppHost.signOut();

        // Bob, on Alice's tree, looks at his connection status with her: his request answers hers.
        GLActivity bobsScreen = AppHost.mainScreenOf("bob");
        NodeId alicesTree = new NodeId(alice.userWorldId);
        SessionManager.instance.eventBus.navigateTo(alicesTree, alicesTree, null, null);
        AppHost.page(tree -> "alice".equals(tree.getDisplayName()));
        AppHost.tapShown(bobsScreen, R.id.navigation_status_button);
        ConnectController accepted = connectScreen();
        assertEquals("alice", accepted.userName);
        assertEquals(RelationStatus.ACCEPTED, ((Map<?, ?>) SessionManager.instance.firstPanel.cache).get(accepted.userId));
        assertEquals("Connected", ((TextView) bobsScreen.findViewById(R.id.connect_text_view_2)).getText().toString());
        assertEquals(2.0, AppHost.call("getConnectionStatus", bob.userId, alice.userId));
        assertEquals(2.0, AppHost.call("getConnectionStatus", alice.userId, bob.userId));
    }

    @Test
    public void twoUsersStatusesAskedTogetherAreBothAnswered() throws Exception {
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret1", "bob@example.org", null, 1, null);
        UserAmf carol = (UserAmf) AppHost.call("createAccount", "carol", "secret1", "carol@example.org", null, 1, null);
        AppHost.launch("alice");
        // Carol's status is asked while Bob's is still loading.
        List<Object> answers = new ArrayList<>();
        KeyedListener listener = new KeyedListener() {
            public void onError(Exception e) { answers.add(e); }
            public void onResult(Object key, Object status) { answers.add(status); }
        };
        SessionManager.instance.firstPanel.request(new NodeId(bob.userId), listener);
        SessionManager.instance.firstPanel.request(new NodeId(carol.userId), listener);
        AppHost.waitFor(() -> answers.size() == 2);
        assertEquals(List.of(RelationStatus.NONE, RelationStatus.NONE), answers);
    }
}
