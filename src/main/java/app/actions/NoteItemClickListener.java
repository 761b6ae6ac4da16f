/*
 * Handles clicks on a single note row: code 0 deletes the note, and any other code starts a reply
 * to its author. Both act on the NotesFragment and the note captured at construction.
 */
package app.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import amf.service.AmfBridge;

import com.lansano.api.amf.note.NoteAmf;
import com.google.android.gms.internal.play_billing.C_2;

import app.background.BackgroundTask;

import java.util.List;
import java.util.regex.Pattern;

public final class NoteItemClickListener implements View.OnClickListener {
    public final int action;
    public final NotesFragment fragment;
    public final NoteAmf note;

    public NoteItemClickListener(NotesFragment notesFragment, NoteAmf noteAmf, int i) {
        this.action = i;
        this.fragment = notesFragment;
        this.note = noteAmf;
    }

    @Override
    public final void onClick(View view) {
        NotesFragment notesFragment = this.fragment;
        switch (action) {
            case 0: {
                CommentsFragment commentsFragment = notesFragment.controller;
                // noteType serves as the note id here, and 0 means there is none, so only a log
                // entry is written and the list is left as it is. Otherwise a "deleteNote" task
                // gets the current user and that id, and the note is removed locally and the count
                // updated without waiting for a result.
                if (note.noteType != 0) {
                    Object[] objArr = new Object[2];
                    objArr[0] = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
                    AmfBridge amfManagerForContentActions = CacheHolder.instance.contentCache;
                    int noteId = note.noteType;
                    BackgroundTask backgroundTask = C_2.D("deleteNote", null, false);
                    objArr[1] = noteId;
                    backgroundTask.execute(objArr);
                    ((List) commentsFragment.comments.secondary).remove(note);
                    commentsFragment.updateCommentCount();
                } else {
                    PearlUtils.logSerializablePair("trying to delete note with null id ", note);
                }
                notesFragment.refreshView();
                return;
            }
            default: {
                notesFragment.noteInput.requestFocus();
                DrawableUtils.showKeyboard(notesFragment.noteInput);
                TextView inputView = notesFragment.noteInput;
                String login = note.author.login;
                Pattern mentionPattern = TextPatterns.mentionPattern;
                // The field is replaced, not appended to, with "@", the author's login and a
                // space, and the cursor is then moved after it.
                inputView.setText("@" + login + " ");
                EditText noteInput = notesFragment.noteInput;
                noteInput.setSelection(noteInput.getText().length());
                return;
            }
        }
    }
}
