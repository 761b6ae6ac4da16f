package pelnodor;

import android.view.View;
import android.webkit.ValueCallback;

import app.collection2.AnimatedFragment;
import app.note.edit.NoteEditorFragment;
import app.velnolix.ActionClickListener;

/**
 * Kind 1: receives a note editor's publishable content for the close button's ActionClickListener
 * (method 4). A note with content asks whether to add it as a pearl; an empty one closes.
 */
public final class PelnoDorListener implements ValueCallback<String> {
    public final int kind;
    public final ActionClickListener owner;
    public final View view;

    public PelnoDorListener(int kind, ActionClickListener owner, View view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onReceiveValue(String content) {
        NoteEditorFragment editor = (NoteEditorFragment) owner.param1;
        AnimatedFragment fragment = (AnimatedFragment) owner.param3;
        if (editor.isContentChanged(content)) {
            fragment.showAddPearlDialog(view, fragment.getBaseActivity());
        } else {
            fragment.hideKeyboard();
            fragment.postDelayedAnimation(view, (AnimatedFragment) owner.param2, true);
        }
    }
}
