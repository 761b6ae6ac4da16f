/*
 * Image button that changes the editor's font size in one direction. setMode chooses down or up
 * and shows the matching image. A click asks the editor's web view for its current fontSize by
 * script and passes the answer to a FontSizeCallback, which holds the editor and this button.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.lansano.pearldroid.R;

import app.dispatch.Callback;
import app.note.edit.JsCallbackDispatcher;
import app.calvezo.EditorController;
import app.calvezo.FontSizeCallback;

import toolbar.FontSizeMode;

@SuppressLint("AppCompatCustomView")
public class FontSizeButton extends ImageButton implements OnClickListener {

    public EditorController editorInterface;
    public FontSizeMode type;

    public FontSizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // type is still null here, so the font-up image always shows first until setMode runs.
        if (type == FontSizeMode.FONT_DOWN) {
            setImageResource(R.drawable.edit_fontdown);
        } else {
            setImageResource(R.drawable.edit_fontup);
        }
    }

    /**
     * This must be set before any click, because onClick uses editorInterface without a null
     * check.
     */
    public void setEditorInterface(EditorController editor) {
        editorInterface = editor;
    }

    /**
     * Any mode other than FONT_DOWN, null included, shows the font-up image.
     */
    public void setMode(FontSizeMode fontSizeMode) {
        type = fontSizeMode;
        if (type == FontSizeMode.FONT_DOWN) {
            setImageResource(R.drawable.edit_fontdown);
        } else {
            setImageResource(R.drawable.edit_fontup);
        }
    }

    public void onClick(View v) {
        // The script's result comes back later, and the JsCallbackDispatcher passes it to
        // FontSizeCallback together with this button wrapped in a Callback.
        editorInterface.evaluateScript("document.queryCommandValue('fontSize');",
                new JsCallbackDispatcher(new FontSizeCallback(editorInterface, new Callback(this, 5)), 6));
    }
}
