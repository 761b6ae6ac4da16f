package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import amf.service.AmfBridge;
import app.core.SessionManager;
import app.tree.NodeId;
import app.hbutton.HButtonType;
import app.net.CookieStore;
import app.util.PasswordUtils;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Private messages as the app makes them: the messages screen, opened from the header of the other user's tree,
 * lists them (and marks the others' read); a row's reply, or the empty list's new message, opens the
 * editor (WritePrivateMsgFragment and its view), which sends the typed text; a row's delete removes
 * one's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private GatewayServer gateway;
    private UserAmf alice, bob;
    private LoginActivity activity;

    @Before
    public void signUp() throws Exception {
        gateway = AppHost.startGateway();
        bob = (UserAmf) AppHost.call("createAccount", "bob", "secret2", "bob@example.org", null, 1, null);
        alice = (UserAmf) AppHost.call("createAccount", "alice", "secret1", "alice@example.org", null, 1, null);
        // The app's activity is the current one (not one that a test before left).
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.signIn(alice, "secret1");
    }

    @After
    public void stopGateway() throws InterruptedException {
        AppHost.endCalls();
        gateway.stop();
    }

    /** The current user's messages as the gateway holds them (the messages screen's call), newest first. */
    private static List<PrivateMsgAmf> inbox() {
        try {
            return (List<PrivateMsgAmf>) ((List<?>) AppHost.call("getPrivateMsgList", null, null)).get(0);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Alice's main screen on Bob's tree, whose header's messages button she taps. */
    private GLActivity alicesMessagesWithBob() throws Exception {
        AppHost.load(alice);
        ShadowChoreographer.setPaused(true);
        GLActivity gl = AppHost.mainScreen();
        NodeId bobsTree = new NodeId(bob.userWorldId);
        SessionManager.instance.eventBus.navigateTo(bobsTree, bobsTree, null, null);
        AppHost.page(tree -> "bob".equals(tree.getDisplayName()));
        AppHost.tapHeader(gl, HButtonType.SEE_PRIVATE_MSG);
        return gl;
    }

    /** The messages the screen's list shows (below its header), as its rows read, with their reply and delete actions. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.list_row_message)).getText()
                    + (row.findViewById(R.id.list_row_reply_action).getVisibility() == View.VISIBLE ? " [reply]" : "")
                    + (row.findViewById(R.id.list_row_delete_action_2).getVisibility() == View.VISIBLE ? " [delete]" : ""));
        }
        return rows;
    }

    @Test
        public void aMessageIsReadOnItsScreenAnsweredAndDeleted() throws Exception {
        // Bob writes to Alice (the editor's sendPrivateMsgs); Alice opens their messages from the header of his tree.
        AppHost.signIn(bob, "secret2");
        AppHost.call("sendPrivateMsgs", Arrays.asList(AmfBridge.createPrivateMsgAmf(bob, alice.userId, "hello alice", 0)));
        AppHost.signIn(alice, "secret1");
        GLActivity gl = alicesMessagesWithBob();
        AppHost.waitFor(() -> gl.findViewById(R.id.list) != null && gl.findViewById(R.id.list).getVisibility() == View.VISIBLE);
        ListView list = gl.findViewById(R.id.list);
        assertEquals(Arrays.asList("hello alice [reply]"), rows(list));
        // Listed, it is marked read on the gateway.
        AppHost.waitFor(() -> inbox().get(0).readFlag == 1);
        assertEquals(1, inbox().get(0).readFlag);

        // Her reply, typed in the editor that the row's reply opens, is listed on her return; she can delete only hers.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.list_row_reply_action).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.private_message_input) != null);
        ((EditText) gl.findViewById(R.id.private_message_input)).setText("hi bob");
        gl.findViewById(R.id.private_message_send).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.private_message_input) == null && rows(list).size() == 2);
        assertEquals(Arrays.asList("hi bob [delete]", "hello alice [reply]"), rows(list));
        assertEquals(bob.userId, inbox().get(0).recipientId);

        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.list_row_delete_action_2).performClick();
        assertEquals(Arrays.asList("hello alice [reply]"), rows(list));
        AppHost.waitFor(() -> inbox().size() == 1);
        assertEquals("hello alice", inbox().get(0).text);
    }

    @Test
    public void aNewMessageWithoutSessionFailsAndTheScreenSaysSo() throws Exception {
        // Alice opens her messages with Bob from the header of his tree: none yet, the empty list offers a new one.
        GLActivity gl = alicesMessagesWithBob();
        AppHost.waitFor(() -> gl.findViewById(R.id.empty_panel) != null && gl.findViewById(R.id.empty_panel).isShown());
        gl.findViewById(R.id.empty_panel).findViewById(R.id.private_messages_button).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.private_message_input) != null);

        // Her session is gone when she sends (the screen's own calls ended before): the send fails,
        // the editor closes and the screen says so.
        AppHost.endCalls();
        CookieStore.instance.saveCookies(null);
        ((EditText) gl.findViewById(R.id.private_message_input)).setText("anyone?");
        gl.findViewById(R.id.private_message_send).performClick();
        AppHost.waitFor(() -> gl.findViewById(R.id.contextual_message_label) != null && gl.findViewById(R.id.private_message_input) == null);
        assertEquals("The message could not be sent.", ((TextView) gl.findViewById(R.id.contextual_message_label)).getText().toString());
        assertNull(gl.findViewById(R.id.private_message_input));
        // Nothing reached Bob (his inbox read under his session, the app left as it is).
        AppHost.settleGraph();
        AppHost.endCalls();
        AppHost.call("login", "bob", PasswordUtils.encode("secret2"));
        assertTrue("nothing reached Bob", inbox().isEmpty());
    }
}
