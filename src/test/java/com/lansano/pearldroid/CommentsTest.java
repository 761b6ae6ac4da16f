package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import app.actions.CommentsFragment;
import app.actions.CommentsLoadCallback;
import app.actions.NoteActionListener;
import app.actions.NotesFragment;
import app.net.CookieStore;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PageModel;
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import gateway.GatewayServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Comments on an item, as the notes screen makes them: its controller (CommentsFragment) loads them
 * through CommentsLoadCallback, and the typed comment goes out by the screen's send button
 * (NoteActionListener 2). The screen's own layout lacks views it looks up, so the screen's input and
 * list are given to it here, on an activity of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private GatewayServer gateway;
    private UserAmf me, bob;
    private EditablePage item;
    private LoginActivity activity;

    @Before
    public void signUp() throws Exception {
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);

        bob = (UserAmf) AppHost.call("createAccount", "bob", "secret2", "bob@example.org", null, 1, null);
        me = (UserAmf) AppHost.call("createAccount", "alice", "secret1", "alice@example.org", null, 1, null);
        // The app's activity is the current one (not one that a test before left).
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.signIn(me, "secret1");

        // A page item with its pearl id, which its comments point at.
        item = new EditablePage(new PageModel(), false);
        item.setModifiedAt(new NodeId(77));
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** The first load of the item's comments (NotesFragment's), until it is done. */
    private CommentsFragment load() throws InterruptedException {
        CommentsFragment comments = new CommentsFragment(1, 1, item);
        comments.loading = true;
        comments.fetchComments(new CommentsLoadCallback(comments, 1), null);
        AppHost.waitFor(() -> !comments.loading);
        assertTrue("the comments are loaded", comments.initialized2);
        return comments;
    }

    /** The notes screen of the loaded comments, with its input and list. */
    private NotesFragment screen(CommentsFragment comments) {
        NotesFragment notes = new NotesFragment();
        notes.controller = comments;
        notes.noteInput = new EditText(activity);
        notes.noteList = new ListView(activity);
        return notes;
    }

    /** Types text and presses send; the comment sent is the first of the list. */
    private NoteAmf post(NotesFragment notes, String text) throws InterruptedException {
        notes.noteInput.setText(text);
        new NoteActionListener(notes, 2).onClick(notes.noteInput);
        NoteAmf note = (NoteAmf) ((List) notes.controller.comments.secondary).get(0);
        AppHost.waitFor(() -> note.noteType != 0);
        assertTrue("the gateway gave the comment its id", note.noteType != 0);
        assertEquals("the field is cleared", "", notes.noteInput.getText().toString());
        return note;
    }

    @Test
    public void commentOnAnItem() throws Exception {
        CommentsFragment comments = load();
        assertEquals(0, ((List) comments.comments.secondary).size());
        assertEquals(0, item.getLastVisible());

        NoteAmf sent = post(screen(comments), "nice page\nreally");
        assertEquals("nice page<br>really", sent.title);
        assertEquals(77, sent.noteStatus);
        assertEquals("the item counts its comment", 1, item.getLastVisible());

        // The screen opened again: the comment is read back from the gateway, with its author.
        CommentsFragment again = load();
        List<NoteAmf> read = (List<NoteAmf>) again.comments.secondary;
        assertEquals(1, read.size());
        assertEquals("nice page<br>really", read.get(0).title);
        assertEquals("alice", read.get(0).author.login);
        assertEquals(sent.noteType, read.get(0).noteType);
        assertEquals("the count is the comments there are", 1, item.getLastVisible());
    }

    @Test
    public void moreCommentsThanAPageAreAppended() throws Exception {
        NotesFragment first = screen(load());
        for (int i = 0; i < 21; i++) {
            post(first, "comment " + i);
        }
        CommentsFragment comments = load();
        assertEquals("a page of comments", 20, ((List) comments.comments.secondary).size());
        assertTrue("the page says more are left (the \"show more\" footer)",
                ((PaginatedListAmf) comments.comments.primary).totalCount > 0);
        assertEquals("the count covers the unloaded ones", 21, item.getLastVisible());

        // "show more": the next page, from the page held, is appended.
        new NoteActionListener(screen(comments), 3).onClick(null);
        assertTrue(comments.loadingMore);
        AppHost.waitFor(() -> !comments.loadingMore);
        List<NoteAmf> all = (List<NoteAmf>) comments.comments.secondary;
        assertEquals(21, all.size());
        assertEquals("newest first", "comment 20", all.get(0).title);
        assertEquals("comment 0", all.get(20).title);
        assertEquals("nothing left to show", 0, ((PaginatedListAmf) comments.comments.primary).totalCount);
        assertEquals(21, item.getLastVisible());
    }

    @Test
    public void typedTextRules() throws Exception {
        AppHost.signIn(bob, "secret2");
        post(screen(load()), "first!");
        AppHost.signIn(me, "secret1");
        NotesFragment notes = screen(load());
        List<NoteAmf> list = (List<NoteAmf>) notes.controller.comments.secondary;

        // Blank text only clears the field; text past 5000 once newlines are "<br>" is not sent.
        notes.noteInput.setText("  \n ");
        new NoteActionListener(notes, 2).onClick(null);
        assertEquals("", notes.noteInput.getText().toString());
        String tooLong = "a".repeat(4997) + "\nb";
        notes.noteInput.setText(tooLong);
        new NoteActionListener(notes, 2).onClick(null);
        assertEquals(tooLong, notes.noteInput.getText().toString());
        assertEquals("nothing sent", 1, list.size());

        // "@login text" answers a listed comment's author (any case): the note names them, and the
        // text without the mention is the comment.
        NoteAmf reply = post(notes, "@BOB right");
        assertEquals("right", reply.title);
        assertEquals("bob", reply.owner.login);
        assertEquals(bob.userId, reply.replyCount);
        // Nobody listed by that login (or oneself): a plain comment.
        NoteAmf plain = post(notes, "@carol hi");
        assertEquals("hi", plain.title);
        assertNull(plain.owner);
        assertEquals(3, item.getLastVisible());
        assertEquals("the gateway keeps the text", "hi", ((NoteAmf) ((List) load().comments.secondary).get(0)).title);
    }
}
