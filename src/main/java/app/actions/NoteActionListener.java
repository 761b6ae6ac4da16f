/*
 * Runs one of four click actions for the notes screen, chosen by the code passed in with the
 * NotesFragment. Code 0 opens the controller's node through the session executor, and code 1
 * closes the keyboard and posts a delayed DispatchTask. Code 2 builds a NoteAmf from the text
 * field and sends it, and any other code asks CommentsFragment for more comments. Code 2 and the
 * default both read and change the controller's comments TaggedDispatcher, whose secondary holds
 * the loaded notes and whose primary holds the PaginatedListAmf, and both finish with refreshView.
 */
package app.actions;

import app.core.CacheHolder;
import app.core.SessionManager;
import app.net2.DrawableUtils;
import app.notification2.TaggedDispatcher;
import app.tree.NavigationDispatcher;
import app.tree.TreeNode;
import app.util2.ActionPolicy;
import amf.service.AmfBridge;
import controller.fragment.ControlledFragment;

import android.view.View;
import android.widget.EditText;

import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public final class NoteActionListener implements View.OnClickListener {
    public final int action;
    public final NotesFragment fragment;

    public NoteActionListener(NotesFragment notesFragment, int i) {
        this.action = i;
        this.fragment = notesFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                NavigationDispatcher executor = SessionManager.instance.executor;
                executor.showDefaultStar(this.fragment.m(), this.fragment.controller.node);
                return;
            }
            case 1:
                DrawableUtils.hideKeyboard(view);
                // The keyboard is hidden first, and the task runs after a delay read from an
                // integer resource, taken in milliseconds as postDelayed expects.
                view.postDelayed(new DispatchTask(this, 0), this.fragment.s().getInteger(2131296263));
                return;
            case 2: {
                NotesFragment notesFragment = this.fragment;
                // Newlines become <br> before the length check, so each one counts as four
                // characters: "  hi\nyou " becomes "hi<br>you", length 9. Above 5000 nothing is
                // sent and the text stays in the field, and an empty result only clears the field.
                String replaceAll = notesFragment.noteInput.getText().toString().trim().replaceAll("\n", "<br>");
                if (replaceAll.length() <= 5000) {
                    if (replaceAll.length() == 0) {
                        notesFragment.noteInput.setText("");
                        return;
                    }
                    CommentsFragment commentsFragment = notesFragment.controller;
                    TreeNode node = commentsFragment.node;
                    int pageType = commentsFragment.pageType;
                    SessionManager sessionManager = SessionManager.instance;
                    UserAmf userAmfToUserAmf = AmfBridge.toUserAmf(sessionManager.currentUser);
                    NoteAmf noteAmf = new NoteAmf();
                    TaggedDispatcher taggedDispatcher = commentsFragment.comments;
                    // With no loaded list, the whole text becomes the title. With a list, the
                    // input must match TextPatterns.mentionPattern or a RuntimeException is
                    // thrown, and group 3 becomes the title.
                    if (taggedDispatcher == null) {
                        noteAmf.title = replaceAll;
                    } else {
                        Matcher matcher = TextPatterns.mentionPattern.matcher(replaceAll);
                        if (!matcher.find()) {
                            throw new RuntimeException("unable to parse input ".concat(replaceAll));
                        }
                        String strGroup = matcher.group(2);
                        String strGroup2 = matcher.group(3);
                        // Link the note to the mentioned user if that user authored one of the listed notes
                        findMentionedUser: {
                            // Group 2 is compared, ignoring case, with the login of each listed
                            // note's author. A match on a name other than the current user's sets
                            // replyCount to that author's userId and owner to that author, and no
                            // match leaves both unset.
                            if (strGroup != null && !strGroup.equals(sessionManager.currentUser.name)) {
                                Iterator iterator = ((List) taggedDispatcher.secondary).iterator();
                                UserAmf userAmf;
                                do {
                                    if (!iterator.hasNext()) {
                                        break findMentionedUser;
                                    }
                                    userAmf = ((NoteAmf) iterator.next()).author;
                                } while (!userAmf.login.equalsIgnoreCase(strGroup));
                                noteAmf.replyCount = userAmf.userId;
                                noteAmf.owner = userAmf;
                            }
                        }
                        noteAmf.title = strGroup2;
                    }
                    noteAmf.noteStatus = (int) CommentsFragment.resolveTarget(pageType, node).id;
                    noteAmf.author = userAmfToUserAmf;
                    noteAmf.version = userAmfToUserAmf.userId;
                    noteAmf.rating = System.currentTimeMillis();
                    // pageType 1 gives viewCount 1 and pageType 2 gives 4, while any other value
                    // throws, so the steps after this can assume 1 or 2.
                    int viewCount = 1;
                    if (pageType != 1) {
                        if (pageType != 2) {
                            throw null;
                        }
                        viewCount = 4;
                    }
                    noteAmf.viewCount = viewCount;
                    AmfBridge amfManagerForContentActions = CacheHolder.instance.contentCache;
                    // The note goes to the top of the local list, when one is loaded, and the count
                    // is updated right after the request starts, without waiting for the callback. The scroll to
                    // position 0 at the end brings it into view.
                    C_2.D("addNote", new ActionCallback(0, commentsFragment, noteAmf), false).execute(userAmfToUserAmf, noteAmf, null);
                    if (commentsFragment.comments != null) {
                        ((List) commentsFragment.comments.secondary).add(0, noteAmf);
                        commentsFragment.updateCommentCount();
                    }
                    // Moderation gets the cleaned text and the resolved target, with 8 for
                    // pageType 1 and 9 otherwise.
                    ActionPolicy.checkForModeration(SessionManager.instance.currentActivity.k(), replaceAll, CommentsFragment.resolveTarget(pageType, node), null, null, pageType == 1 ? 8 : 9);
                    notesFragment.refreshView();
                    EditText noteInput = notesFragment.noteInput;
                    if (noteInput != null) {
                        DrawableUtils.hideKeyboard(noteInput);
                    }
                    notesFragment.noteInput.setText("");
                    notesFragment.noteList.smoothScrollToPosition(0);
                }
                return;
            }
            default: {
                ControlledFragment controlledFragment2 = this.fragment;
                CommentsFragment commentsFragment2 = (CommentsFragment) controlledFragment2.controller;
                // Setting loadingMore before fetchComments makes the following refreshView swap
                // the footer for a progress bar. The loaded PaginatedListAmf is passed along with
                // a CommentsLoadCallback.
                commentsFragment2.loadingMore = true;
                commentsFragment2.fetchComments(new CommentsLoadCallback(commentsFragment2, 0), (PaginatedListAmf) commentsFragment2.comments.primary);
                controlledFragment2.refreshView();
                return;
            }
        }
    }
}
