/*
 * Serves as an image button that opens the add-sub-content screen for a content node, and listens
 * to an edit text's manager so it can give new tags to images in changed text. On click it saves
 * the editor selection into the callback, hides the keyboard, turns off the cursor and opens the
 * screen through the shared dispatcher's navigator. Text changes are ignored until a callback is
 * set, and also while the editor state marks a replacement as in progress. A click reads the node,
 * the callback and the edit text, so setNode, setOnAddSubContentCallback and setEditText must all
 * run first.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import z3.HtmlImageRegistry;

import x3.EditorState;

import j1.Dispatcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import app.ui.ViewUtils;

import com.lansano.pearldroid.ui.pelnodor.text.PTEditText;
import com.lansano.pearldroid.ui.pelnodor.text.PTEditTitle;
import com.lansano.pearldroid.ui.velnolix.addsubcontent.AddSubContentDealer;
import com.lansano.pearldroid.ui.velnolix.addsubcontent.AddSubContentModel;
import com.pearltrees.android.prod.R;


import j2.ContentNode;

import java.util.HashSet;
import java.util.Map;

import com.lansano.pearldroid.util.log.Logger;

import x3.SubContentCallback;

import y3.EditTextListener;
import y3.EditTextManager;


@SuppressLint("AppCompatCustomView")
public class AddSubContentButton extends ImageButton implements OnClickListener, EditTextListener {

    public ContentNode mNode;
    public SubContentCallback mOnAddSubContentCallback;
    public PTEditText mEditText;

    public AddSubContentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setImageResource(R.drawable.sub_content_button);
    }

    @Override
    public void setManager(EditTextManager manager) {
        // nop
    }

    @Override
    public Class<?> getSpanClass() {
        // Reports AbsoluteSizeSpan as the span type for the manager, and accept below takes every
        // value.
        return AbsoluteSizeSpan.class;
    }

    @Override
    public final boolean accept(Object spanValue) {
        return true;
    }

    @Override
    public final Object resolve(Object... value) {
        return null;
    }

    @Override
    public final Object getValue() {
        return null;
    }

    @Override
    public final void onClick(View v) {
        Logger.info("opening add sub content for node " + mNode);
        PTEditText editText = mOnAddSubContentCallback.host.editText;
        editText.selectionEditing = true;
        // When the host editor has no focus, its caret is moved to the start before the selection
        // is saved.
        if (!editText.hasFocus()) {
            mOnAddSubContentCallback.host.editText.setSelection(0);
        }

        // The selection is saved before the keyboard is hidden and the cursor turned off.
        mOnAddSubContentCallback.selectionStart = mEditText.getSelectionStart();
        mOnAddSubContentCallback.selectionEnd = mEditText.getSelectionEnd();
        ViewUtils.hideKeyboard(v);

        mEditText.setCursorAndKeyboardEnabled(false);
        Dispatcher dispatcher = Dispatcher.INSTANCE;
        // The screen opens from the dispatcher's root node, with a dealer that carries this node
        // and the callback.
        dispatcher.navigator.open(dispatcher.rootNode, new AddSubContentModel(), new AddSubContentDealer(mNode, mOnAddSubContentCallback), null, true, "AddSubContent", true);
    }

    public void setNode(ContentNode node) {
        this.mNode = node;
    }

    public void setEditText(PTEditText editText) {
        mEditText = editText;
        EditTextManager manager = editText.manager;
        // Adds this button to the manager's listeners, so onTextChanged gets its edits.
        manager.listeners.add(this);

        setManager(manager);
    }

    public void setOnAddSubContentCallback(SubContentCallback listener) {
        this.mOnAddSubContentCallback = listener;

    }

    @Override
    public final void onAttached() {
    }

    @Override
    public final void onDetached() {
    }

    public void setEditTitle(PTEditTitle editTitle) {
    }

    @Override
    public final void onTextChanged(Editable s, CharSequence seq, int start, int end) {

        Logger.d("actionOnTextChanged", seq, start, end);
        if (null == mOnAddSubContentCallback) {
            return;
        }
        SubContentCallback callback = mOnAddSubContentCallback;
        PTEditText edit = callback.host.editText;
        EditorState state = callback.state;
        // This method sets replacing to true around its own inserts, so those edits return here at
        // once and cannot start the work again.
        if (state.replacing) {
            return;
        }
        Editable text = edit.getText();
        // The end is capped at the text length; with start 3, end 20 and length 10, the slice
        // covers characters 3 to 9.
        String countChar = text.toString().substring(start, Math.min(end, text.length()));
        if (!countChar.contains("PTimageTag")) {
            return;
        }
        // Give every image tag found in the changed text a fresh tag of its own
        HtmlImageRegistry imageRegistry = state.imageRegistry;
        Map<String, Bitmap> allBitmaps = imageRegistry.bitmaps;
        // The keys are copied, so the puts inside the loop don't change the set being walked.
        HashSet<String> tags = new HashSet<String>(allBitmaps != null ? allBitmaps.keySet() : new HashSet<String>());
        // The watcher is off and replacing is set while tags are rewritten; both are reset after
        // the loop.
        edit.textWatcherEnabled = false;
        state.replacing = true;
        boolean change = false;

        for (String tag : tags) {
            int i;
            String shortTag = tag.replace(" _\u00a0", "");
            boolean shortened = false;
            i = countChar.indexOf(tag);
            if (i < 0) {

                i = countChar.indexOf(shortTag);
                shortened = true;
            }
            if (i < 0) {
                continue;
            }
            Map<String, Bitmap> bitmaps = imageRegistry.bitmaps;
            Bitmap bitmap = (bitmaps == null) ? null : bitmaps.get(tag);
            Map<String, String> htmls = imageRegistry.htmls;
            String html = (htmls == null) ? null : htmls.get(tag);
            if (null != bitmap && null != html) {
                change = true;
                // Turns a place in the slice into a place in the whole text; with start 5 and i 2,
                // idx is 7.
                int idx = i + start;
                HtmlImageRegistry.removeImageTag(idx, text, shortened ? shortTag : tag);
                // The new tag points to the same bitmap and html, and the old entries stay in
                // place.
                String newTag = state.tagFactory.createTag(html);
                bitmaps.put(newTag, bitmap);
                htmls.put(newTag, html);
                text.insert(idx, newTag);
            } else {
                Logger.e("can't duplicate a image that has no bitmap or html");
                // Stops at the first tag that has no bitmap or html; tags already replaced stay,
                // and their spans are still refreshed.
                break;
            }
        }
        if (change) {
            // Spans are rebuilt only when at least one tag was replaced.
            imageRegistry.refreshSpans(edit, edit.getEditableText());
        }
        state.replacing = false;
        edit.textWatcherEnabled = true;

    }

}
