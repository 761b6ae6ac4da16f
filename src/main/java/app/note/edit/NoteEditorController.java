package app.note.edit;

import android.os.Bundle;

import androidx.fragment.app.q_2;

import actions.ActionList;
import actions.EndListener;

import app.activity.BaseFragmentActivity;
import app.cdn.CdnUrls;
import app.collection2.DelayedRemoval;
import app.collection2.RemovalHost;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.state.UserSpaces;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.util2.AppUtils;
import app.calvezo.AssetCache;
import app.webeditor.EditorStep;
import app.webeditor.WebEditorBase;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.ControlledFragment;

import java.text.MessageFormat;

public final class NoteEditorController extends WebEditorBase implements RemovalHost {

    /**
     * Set through setRemoval and handed out by getRemover as the EndListener.
     */
    public DelayedRemoval host;
    public PearlTree note;
    public TreeNode parent;
    public int nodeId;
    /**
     * Read from the asset once and kept for the process, so every later page build reuses it.
     */
    public static String styleTemplate;

    public NoteEditorController(String name, ActionList list) {
        super(name, list);
    }

    public NoteEditorController(String name) {
        super(name);
    }

    /** Called once the editor fields are set: the controller is then ready to be shown. */
    public final void initialize() {
        markInitialized();
    }

    public final void setUp() {
        initialize();
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity containerActivity) {
        // The controller id travels in the fragment's arguments under CONTROLLER_ID; the
        // "AddNoteFragment" tag matches the controller name used by
        // NoteEditorFragment.createController.
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");
        NoteEditorFragment fragment = new NoteEditorFragment();
        fragment.setArguments(bundle);
        C_2.c(fragment, containerActivity, android.R.id.content, "AddNoteFragment");
    }

    @Override
    public final void onFragmentShown(ControlledFragment fragment) {
        super.onFragmentShown(fragment);
        NoteEditorFragment noteFragment = (NoteEditorFragment) fragment;
        if (noteFragment.I != null) {
            noteFragment.bindController(this);
            noteFragment.onStepChanged(this);
        }
    }

    @Override
    public final EndListener getRemover() {
        return host;
    }

    /**
     * Builds the editor page: the style template with the current user's avatar, plus the editor script.
     */
    public static String buildPageHtml() {
        String library = AssetCache.getLibrary(1);
        if (styleTemplate == null) {
            styleTemplate = android.support.v4.media.session.a_2.readAsset("js/adderstyle.html");
        }
        String template = styleTemplate;
        SessionManager sessionManager = SessionManager.instance;
        UserSpaces userSpaces = sessionManager.currentUser;
        if (userSpaces != null) {
            String avatarSize;
            String path = null;
            String token = userSpaces.token;
            // A user without a token gets the shared default avatar at mediumsquare size.
            if (token == null) {
                token = "default/default";
                avatarSize = "mediumsquare";
            } else {
                avatarSize = "smallsquare";
                // Tokens are split into two two-character directories, so "abcdef12" becomes
                // "ab/cd/abcdef12"; a token shorter than 4 characters would throw from substring.
                token = MessageFormat.format("{0}/{1}/{2}", token.substring(0, 2), token.substring(2, 4), token);
            }
            CdnUrls cdnUrls = sessionManager.storageManager;
            if (cdnUrls != null) {
                String baseUrl = cdnUrls.avatarUrl;
                if (baseUrl != null) {
                    baseUrl = baseUrl.replace("http://", "https://");
                    path = MessageFormat.format("{0}{1}.{2}.png", baseUrl, token, avatarSize);
                }
            }
            // Without a CDN base URL or a current user, the placeholder stays in the template
            // untouched.
            if (path != null) {
                template = template.replace("TO_BE_REPLACED", path);
            }
        }
        String result = android.support.v4.media.session.a_2.addToHead("<html><head></head><body></body></html>", template);
        String body = android.support.v4.media.session.a_2.addToHead(result, ("<script>" + library) + "</script>");
        // String.replace changes every "<body" occurrence, making the body editable with 350 px of
        // bottom padding.
        return body.replace("<body", "<body contenteditable=\"true\" style=\"padding-bottom: 350px;\" ");
    }

    /**
     * The step is always stored. The UI refreshes only when a page fragment exists and its w()
     * returns true. An editor closed while its note was saved (Discard, a background tap) is no
     * longer registered, and its removal, which draws the note, never comes: a saved note is drawn
     * at once.
     */
    public final void setStep(EditorStep step) {
        // Logs the old and new step before overwriting.
        PearlUtils.toLogString("step", this.step, "to", step);
        this.step = step;
        q_2 fragment = findFragment();
        if (fragment != null && fragment.w()) {
            refreshFragment();
        } else if (step == EditorStep.STEP_SUCCEEDED && !SessionManager.instance.executor.isRegistered(this)) {
            AppUtils.showAddedFragment(note, parent, true);
        }
    }

    @Override
    public final void setRemoval(DelayedRemoval removal) {
        this.host = removal;
    }
}
