package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.tree.NodeId;
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * Comments on another user's tree shown on the main screen: the header's comment button (touched
 * where the surface draws it) opens the notes screen in its layout; the text typed there goes out by
 * its send button and shows in its list.
 */
public class CommentsTest extends MainScreenTestBase {
    private GLActivity gl;


    /** The main screen of the current user on the owner's tree (as a link opens it), its comments screen opened from the header and loaded; the tree's id. */
    private NodeId openComments(UserAmf owner) throws InterruptedException {
        gl = AppHost.mainScreen();
        NodeId ownersTree = new NodeId(owner.userWorldId);
        SessionManager.instance.eventBus.navigateTo(ownersTree, ownersTree, null, null);
        AppHost.page(tree -> owner.login.equals(tree.getDisplayName()));
        AppHost.tapHeader(gl, HButtonType.COMMENT);
        AppHost.waitFor(() -> gl.findViewById(R.id.notes_panel_2) != null
                && gl.findViewById(R.id.notes_panel_2).getVisibility() == View.GONE);
        assertTrue("the comments are loaded", gl.findViewById(R.id.notes_panel_2).getVisibility() == View.GONE);
        return SessionManager.instance.eventBus.getCurrentPage().getRootNode().modifiedAt;
    }

    /** Types text and presses send; the screen's list once the gateway answered. */
    private List<String> send(String text) throws InterruptedException {
        EditText input = gl.findViewById(R.id.notes_note_input);
        input.setText(text);
        gl.findViewById(R.id.notes_button).performClick();
        ListView list = gl.findViewById(R.id.notes_note_list);
        AppHost.waitFor(() -> list.getCount() == 0 || ((app.actions.NoteListItem) list.getItemAtPosition(0)).note.noteType != 0);
        return listed();
    }

    /** The comments the screen's list shows, as its rows read. */
    private List<String> listed() {
        ListView list = gl.findViewById(R.id.notes_note_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.list_row_title) != null) {
                texts.add(((TextView) row.findViewById(R.id.list_row_title)).getText().toString());
            }
        }
        return texts;
    }

    /** The comments on the target as the gateway holds them (the screen's own call), newest first. */
    private static List<String> onGateway(NodeId target) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (Object note : (List<?>) ((List<?>) AppHost.call("getPaginatedPearlNotes", target, null, null, true)).get(0)) {
            texts.add(((NoteAmf) note).title);
        }
        return texts;
    }

    @Test
    public void aCommentTypedOnTheCommentsScreenShowsInItsListAndOnTheGateway() throws Exception {
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret1", "bob@example.org", null, 1, null);
        AppHost.load(bob);
        NodeId tree = SessionManager.instance.currentUser.getUserWorld().tree.getRootNode().modifiedAt;
        // Bob comments on his tree more than a page (addNote, as the screen sends it); Alice opens its comments.
        UserAmf alice = (UserAmf) AppHost.call("createAccount", "alice", "secret1", "alice@example.org", null, 1, null);
        AppHost.signIn(bob, "secret1");
        for (int i = 0; i < 21; i++) {
            NoteAmf note = new NoteAmf();
            note.noteStatus = (int) tree.id;
            note.title = "bob " + i;
            AppHost.call("addNote", bob, note, null);
        }
        AppHost.signIn(alice, "secret1");
        AppHost.load(alice);
        assertEquals(tree, openComments(bob));

        // A page is listed, newest first, with a "show more" footer that appends the rest.
        assertEquals(20, listed().size());
        ListView list = gl.findViewById(R.id.notes_note_list);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.notes_button_2).performClick();
        AppHost.waitFor(() -> listed().size() == 21);
        assertEquals("bob 20", listed().get(0));
        assertEquals("bob 0", listed().get(20));

        // Blank text only clears the field; text past 5000 once newlines are "<br>" is not sent, and stays typed.
        assertEquals(21, send("   ").size());
        assertEquals("", ((EditText) gl.findViewById(R.id.notes_note_input)).getText().toString());
        String tooLong = "a".repeat(4997) + "\nb";
        assertEquals(21, send(tooLong).size());
        assertEquals(tooLong, ((EditText) gl.findViewById(R.id.notes_note_input)).getText().toString());

        // Typed and sent: listed first, the field cleared, and held by the gateway.
        assertEquals("nice page\nreally", send("nice page\nreally").get(0));
        assertEquals("", ((EditText) gl.findViewById(R.id.notes_note_input)).getText().toString());
        assertEquals("nice page<br>really", onGateway(tree).get(0));

        // "@login text" answers a listed comment's author (any case); either way the text without
        // the mention is the comment.
        assertEquals("right", send("@BOB right").get(0));
        assertEquals("hi", send("@carol hi").get(0));
        assertEquals(List.of("hi", "right", "nice page<br>really", "bob 20"), onGateway(tree).subList(0, 4));

        // Opened again, text sent while its comments are still on the line (before: NullPointerException in the send
        // button's handler): the screen goes on, and the comment is on the gateway.
        EditText before = gl.findViewById(R.id.notes_note_input);
        SessionManager.instance.executor.removeAllFragments();
        CountDownLatch line = AppHost.holdCalls();
        AppHost.tapHeader(gl, HButtonType.COMMENT);
        AppHost.waitFor(() -> gl.findViewById(R.id.notes_note_input) != null && gl.findViewById(R.id.notes_note_input) != before);
        assertEquals(View.VISIBLE, gl.findViewById(R.id.notes_panel_2).getVisibility());
        ((EditText) gl.findViewById(R.id.notes_note_input)).setText("early word");
        AppHost.finger(gl.findViewById(R.id.notes_button));
        line.countDown();
        AppHost.waitFor(() -> gl.findViewById(R.id.notes_panel_2).getVisibility() == View.GONE);
        assertEquals("early word", onGateway(tree).get(0));
    }
}
