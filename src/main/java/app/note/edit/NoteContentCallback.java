/*
 * Takes the editor's publishable content and starts saving it as a note, moving the shared
 * controller's step so the fragment's UI follows. Null content fails the step. Otherwise the step
 * goes to in progress, and the content goes either to a "createPearlNote" background call or, when
 * C_2.H() is false, to a SaveNoteTask that writes a local file. In every case the prefix and
 * content are then sent for moderation and ContentManager is invalidated.
 */
package app.note.edit;

import app.sync.ContentManager;

import android.webkit.ValueCallback;

import app.activity.BaseFragmentActivity;
import app.background.BackgroundTask;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.resource.PearlCreationCallback;
import app.state.UserSpaces;
import app.tree.PearlTree;
import app.util2.ActionPolicy;
import app.webeditor.EditorStep;

import amf.service.AmfBridge;

import com.google.android.gms.internal.play_billing.C_2;

public final class NoteContentCallback implements ValueCallback {

    public final NoteEditorFragment fragment;
    public final String prefix;
    public final PearlTree note;
    public final BaseFragmentActivity fragmentManager;
    public final boolean newNote;

    public NoteContentCallback(NoteEditorFragment fragment, String prefix, PearlTree note,
                               BaseFragmentActivity fragmentManager, boolean newNote) {
        this.fragment = fragment;
        this.prefix = prefix;
        this.note = note;
        this.fragmentManager = fragmentManager;
        this.newNote = newNote;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String content = (String) value;
        NoteEditorController controller = fragment.controller;
        // A null value marks the step failed and skips saving, but not the moderation check below.
        if (content == null) {
            controller.setStep(EditorStep.STEP_FAILED);
        } else {
            controller.setStep(EditorStep.STEP_IN_PROGRESS);
            if (C_2.H()) {
                // The array ends up as user, hit count, prefix, content, premium flag and new-note
                // flag, in that order.
                Object[] args = new Object[6];
                UserSpaces userSpaces = SessionManager.instance.currentUser;
                args[0] = AmfBridge.toUserAmf(userSpaces);
                boolean isPremium = userSpaces.isPremium();
                args[1] = note.getHitCount();
                args[2] = prefix;
                Object[] messageParts = new Object[]{"create note with content", content};
                args[3] = content;
                PearlUtils.toLogString(messageParts);
                AmfBridge amfBridge = CacheHolder.instance.bridge;
                PearlCreationCallback callback = new PearlCreationCallback(controller, note, 3);
                BackgroundTask task = C_2.D("createPearlNote", callback, false);
                args[4] = isPremium;
                args[5] = newNote;
                task.execute(args);
            } else {
                SaveNoteTask task = new SaveNoteTask(controller, fragmentManager, prefix, newNote);
                String[] params = new String[]{content};
                task.execute(params);
            }
        }
        // Runs on null content too; concatenation then yields the prefix followed by the text
        // "null", e.g. "Groceries null".
        String contentToCheck = prefix + " " + content;
        ActionPolicy.checkForModeration(fragment.getActivity().getSupportFragmentManager(), contentToCheck, null,
                note.getHitCount(), null, 11);
        ContentManager.instance.invalidate();
    }
}
