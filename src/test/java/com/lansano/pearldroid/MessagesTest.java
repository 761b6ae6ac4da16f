package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import actions.ActionList;
import app.contacts.RequestState;
import app.core.SessionManager;
import app.net.CookieStore;
import app.privatemsg.PrivateMessagesModel;
import app.privatemsg.WritePrivateMsgFragment;
import app.privatemsg.WritePrivateMsgView;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.login.LoginActivity;
import gateway.GatewayServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Private messages as the app makes them: the editor (WritePrivateMsgFragment and its view, opened
 * as the contacts screen opens it) sends the typed text; the list is loaded by the messages
 * screen's controller, PrivateMessagesModel (MultiCallback 23 also marks the others' messages read).
 * The list screen itself is left out: its layout's list is no ListView.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private GatewayServer gateway;
    private UserAmf alice, bob, carol;
    private LoginActivity activity;
    private final SparseArray<RequestState> status = new SparseArray<>();

    @Before
    public void signUp() throws Exception {
        gateway = AppHost.startGateway();
        bob = (UserAmf) AppHost.call("createAccount", "bob", "secret2", "bob@example.org", null, 1, null);
        carol = (UserAmf) AppHost.call("createAccount", "carol", "secret3", "carol@example.org", null, 1, null);
        alice = (UserAmf) AppHost.call("createAccount", "alice", "secret1", "alice@example.org", null, 1, null);
        // The app's activity is the current one (not one that a test before left).
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.signIn(alice, "secret1");
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** The message editor as the contacts screen opens it (mode 6), its text typed and sent. */
    private WritePrivateMsgFragment send(String text, Integer... recipients) throws InterruptedException {
        WritePrivateMsgFragment write = new WritePrivateMsgFragment(Arrays.asList(recipients), 6, status);
        write.setActionList(ActionList.empty());
        SessionManager.instance.executor.pushFragmentController(activity, write);
        shadowOf(Looper.getMainLooper()).idle();
        WritePrivateMsgView editor = (WritePrivateMsgView) write.findFragment();
        editor.messageInput.setText(text);
        editor.sendButton.performClick();
        assertTrue("sending", write.sending);
        AppHost.waitFor(() -> !write.sending);
        return write;
    }

    /** The current user's messages, as the messages screen loads them. */
    private static List<PrivateMsgAmf> inbox() throws InterruptedException {
        PrivateMessagesModel model = new PrivateMessagesModel(1, null);
        model.loading = true;
        model.loadMessages();
        AppHost.waitFor(() -> !model.loading);
        assertFalse("the messages are loaded", model.loading);
        return (List<PrivateMsgAmf>) model.messages.secondary;
    }

    @Test
    public void sendAndReadAPrivateMessage() throws Exception {
        WritePrivateMsgFragment write = send(" hello bob\nsee you\n", bob.userId);
        assertTrue("sent", write.sent);
        assertFalse(write.failed);
        assertEquals("the recipient is marked done", RequestState.SUCCESS, status.get(bob.userId));
        assertEquals("the editor is closed", null, write.findFragment());

        AppHost.signIn(bob, "secret2");
        List<PrivateMsgAmf> messages = inbox();
        assertEquals(1, messages.size());
        assertEquals("hello bob<br>see you", messages.get(0).text);
        assertEquals(alice.userId, messages.get(0).senderId);
        assertEquals("alice", messages.get(0).sender.login);
    }

    @Test
    public void severalRecipientsAndReadMarks() throws Exception {
        // Several recipients go in one sendPrivateMsgs call; each gets the message.
        WritePrivateMsgFragment write = send("to you both", bob.userId, carol.userId);
        assertTrue("sent to several", write.sent);
        assertEquals(RequestState.SUCCESS, status.get(carol.userId));

        // A recipient's first listing marks the message read; the next one shows it read.
        AppHost.signIn(carol, "secret3");
        List<PrivateMsgAmf> first = inbox();
        assertEquals(1, first.size());
        assertEquals("to you both", first.get(0).text);
        assertEquals(0, first.get(0).readFlag);
        List<PrivateMsgAmf> next = inbox();
        for (int i = 0; i < 20 && next.get(0).readFlag == 0; i++) {
            next = inbox();
        }
        assertEquals(1, next.get(0).readFlag);

        // Without a session the send fails, and the editor says so.
        CookieStore.instance.saveCookies(null);
        WritePrivateMsgFragment refused = send("anyone?", bob.userId);
        assertTrue("failed", refused.failed);
        assertFalse(refused.sent);
    }
}
