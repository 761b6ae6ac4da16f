/*
 * Drives in-place text editing over a fixed list of EditTextInPlace editors. The constructor
 * registers the manager and one shared action dispatcher on each editor. startEdition snapshots
 * each editor's focus settings and text, makes the editors focusable and schedules the keyboard
 * and the hiding of views. commitEdition validates and saves every editor and then calls
 * endEdition; cancelEdition restores the snapshot text and also ends with endEdition. endEdition
 * puts back the snapshot focus settings and schedules the keyboard to hide and the views to
 * reappear. startEdition must run before commit, cancel or end, since those read activeEditor and
 * the saved fields.
 */
package app.inplace;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.contacts.EditorActionDispatcher;
import app.notification2.TaggedDispatcher;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.database.PearlUtils;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.ScrollViewCustom;
import com.lansano.pearldroid.ui.nodeinfo.viewpager.NodeInfoViewPager;
import com.lansano.pearldroid.view.inplace.EditTextInPlace;

import java.util.ArrayList;
import java.util.Iterator;

import touch.TouchCallback;
import touch.TouchInterceptor;
import app.net2.DrawableUtils;

public final class InplaceEditManager {
    public final Activity activity;
    public final ArrayList editors;
    public final ArrayList goneViews;
    public final ArrayList invisibleViews;
    public final TouchInterceptor focusState;

    /**
     * Handed to the touch interceptor as its callback while an edition runs, and cleared from it
     * by endEdition.
     */
    public TouchCallback savedState;
    public ScrollViewCustom scrollView;
    public NodeInfoViewPager viewPager;

    public EditTextInPlace activeEditor;

    public InplaceEditManager(BaseFragmentActivity activity, ArrayList editors, ArrayList hiddenViews, ArrayList invisibleViews, TouchInterceptor touchInterceptor) {
        this.activity = activity;
        this.editors = editors;
        goneViews = hiddenViews;
        this.invisibleViews = invisibleViews;
        focusState = touchInterceptor;

        // One dispatcher, created with this manager and the tag 8, is shared by all editors.
        EditorActionDispatcher dispatcher = new EditorActionDispatcher(this, 8);

        Iterator edit = editors.iterator();
        EditTextInPlace editTextInPlace;
        while (edit.hasNext()) {
            editTextInPlace = (EditTextInPlace) edit.next();
            editTextInPlace.setEditTextInPlaceHandler(this);
            editTextInPlace.setOnEditorActionListener(dispatcher);
        }
    }


    public final void startEdition() {
        PearlUtils.toLogString("start text edition");

        if (viewPager != null) {
            viewPager.setScrollEnabled(false);
        }
        if (scrollView != null) {
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        // While an edition runs, the editors are added to the interceptor's touchable views;
        // endEdition replaces that list with a new empty one.
        if (focusState != null) {
            TouchCallback callback = savedState;

            for (Iterator iterator = editors.iterator(); iterator.hasNext(); ) {
                View view = (View) iterator.next();
                focusState.touchableViews.add(view);
            }
            focusState.callback = callback;
        }

        //set each edittextinplace as visible, focusable (in general or touch mode)
        EditTextInPlace edit;
        for (Iterator iterator = editors.iterator(); iterator.hasNext(); ) {
            edit = (EditTextInPlace) iterator.next();
            edit.setVisibility(View.VISIBLE);
            // The next four lines store the editor's earlier touch and focus settings in editing,
            // busy and dirty so endEdition can restore them, and pendingText keeps the text for
            // cancelEdition. touchIgnored marks the editor as being in an edition.
            edit.touchIgnored = true;
            edit.editing = edit.handleTouch;
            edit.busy = edit.isFocusable();
            edit.dirty = edit.isFocusableInTouchMode();
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.pendingText = edit.getText().toString();
            edit.handleTouch = true;
            edit.setSelection(edit.getText().length());
        }
        // With one editor, that editor becomes the active one; with several, activeEditor must
        // have been set beforehand or the assertion fails.
        if (editors.size() == 1) {
            activeEditor = (EditTextInPlace) editors.get(0);
        }
        Assertions.checkNotNull(activeEditor);
        activeEditor.requestFocus();
        if (ViewUtils.useScaledOffset) {
            DrawableUtils.showKeyboard(activity);
        } else {
            DrawableUtils.showKeyboard(activity);
        }

        final Handler handler = new Handler();

        // Views are hidden at 170 ms, and the keyboard is shown again for the active editor at 200
        // ms, after focus has settled.
        handler.postDelayed(new DelayedTask(this, 0), 200L);
        handler.postDelayed(new DelayedTask(this, 1), 170L);

    }

    public final void endEdition() {
        PearlUtils.toLogString("end text edition");
        // Throws if no edition was started and activeEditor is still null.
        activeEditor.clearFocus();
        if (ViewUtils.useScaledOffset && activeEditor.getId() == R.id.summary_edit_text_view_inplace) {
            activeEditor.setVisibility(View.GONE);
        }

        if (viewPager != null) {
            viewPager.setScrollEnabled(true);
        }

        if (scrollView != null) {
            scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        
        final Handler scrollToTopHandler = new Handler();

        scrollToTopHandler.postDelayed(new DelayedTask(this, 2), 200L);
        // Keyboards hide after 200 ms and the hidden views return after 1000 ms.
        scrollToTopHandler.postDelayed(new DelayedTask(this, 3), 0x3e8L);

        if (focusState != null) {
            focusState.touchableViews = new ArrayList<>();
            focusState.callback = null;
        }

        EditTextInPlace edit;
        // The update clause runs after each body, so every editor gets back the focusable,
        // touch-mode focusable and touch handling values it had before startEdition.
        for (Iterator iterator = editors.iterator(); iterator.hasNext(); edit.setFocusableInTouchMode(edit.dirty)) {
            edit = (EditTextInPlace) iterator.next();
            edit.touchIgnored = false;
            edit.handleTouch = edit.editing;
            edit.setFocusable(edit.busy);
        }
    }


    public final void commitEdition() {
        EditTextInPlace edit;
        String trimedText, savedText;
        int length, minChar, maxChar, valid;

        for (Iterator iterator = editors.iterator(); iterator.hasNext(); ) {
            edit = (EditTextInPlace) iterator.next();
            // Length limits are checked on the trimmed text, so "  ab " counts as 2 characters.
            trimedText = edit.getText().toString().trim();
            if (edit.getMinChar() == -1 && trimedText.length() == 0) {
                trimedText = "";
            }
            edit.setText(trimedText);

            minChar = edit.getMinChar();
            maxChar = edit.getMaxChar();
            length = edit.length();

            valid = 1;

            // A value of 0 or less disables either limit. With maxChar 10, a 12-character text
            // gives 3; with minChar 3, a 2-character text gives 2. The short check runs last, so
            // it wins if both fail.
            if (maxChar > 0 && length > maxChar) {
                PearlUtils.toLogString("TEXT_TOO_LONG : ", length, " > ", maxChar);
                valid = 3;
            }

            if (minChar > 0 && length < minChar) {
                PearlUtils.toLogString("TEXT_TOO_SHORT : ", length, " < ", minChar);
                valid = 2;
            }

            if (valid == 1) {
                PearlUtils.toLogString("text is valid, saving it", trimedText);

                // The text is normalized after validation, so the callback receives the normalized
                // form rather than the text that was checked.
                savedText = DrawableUtils.normalizeText(edit.getText().toString());
                edit.setText(savedText);

                if (edit.onEditionSavedCallback != null) {
                    PearlUtils.toLogString("Text ", savedText, " needs to be saved.");
                    PearlUtils.toLogString("Last text was : ", edit.pendingText, ". Calling server.");
                    TextSaveListener cb = edit.onEditionSavedCallback;
                    cb.onTextSave(edit, savedText);
                }
                // Cleared so that a cancel caused by a later invalid editor leaves this saved text
                // in place.
                edit.touchIgnored = false;

            } else {
                PearlUtils.toLogString("text is invalid, cancelling", trimedText);
                // cancelEdition restores every editor still in an edition and calls endEdition.
                // The commit stops there.
                cancelEdition();
                return;
            }
        }
        endEdition();
    }

    public final void cancelEdition() {
        PearlUtils.toLogString("cancelEdition");
        EditTextInPlace edit;
        for (Iterator iterator = editors.iterator(); iterator.hasNext(); ) {
            edit = (EditTextInPlace) iterator.next();
            // touchIgnored is true from startEdition until the editor is saved or endEdition runs,
            // so only editors still editing get their text restored.
            if (edit.touchIgnored) {
                PearlUtils.toLogString("Edition has been cancelled, restoring last text: ", edit.pendingText);
                edit.setText(edit.pendingText);
                // The listener is cast to TaggedDispatcher; when its primary node has depth 2, its
                // secondary view is hidden.
                EditionCanceledListener listener = edit.onEditionCanceledCallback;
                if (listener != null) {
                    TaggedDispatcher dispatcher = (TaggedDispatcher) listener;
                    if (((TreeNode) dispatcher.primary).depth == 2) {
                        ((View) dispatcher.secondary).setVisibility(View.GONE);
                    }
                }
            }
        }
        endEdition();
    }

    /**
     * Undoes the constructor's wiring: removes each editor from its parent and drops its handler,
     * action listener and both callbacks.
     */
    public final void detachEditors() {
        Iterator iterator = editors.iterator();

        while (iterator.hasNext()) {
            EditTextInPlace edit = (EditTextInPlace) iterator.next();
            ((ViewGroup) edit.getParent()).removeView(edit);
            edit.setEditTextInPlaceHandler(null);
            edit.setOnEditorActionListener(null);
            edit.onEditionCanceledCallback = null;
            edit.onEditionSavedCallback = null;
        }
    }
}
