/*
 * Title editor whose constructor passes 255 to C_2.setMaxLength and turns off the keyboard action.
 * Text changes are logged and forwarded to EditText only while suppressTextChanges is false. Cut,
 * copy and paste run through EditText before being logged.
 */
package com.lansano.pearldroid.ui.pelnodor.text;

import app.database.PearlUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.internal.play_billing.C_2;

@SuppressLint("AppCompatCustomView")
public class PTEditTitle extends EditText {

    /**
     * When true, onTextChanged still logs but skips EditText's own handling.
     */
    public boolean suppressTextChanges;

    public PTEditTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        C_2.setMaxLength(this,255);
        setImeOptions(EditorInfo.IME_ACTION_NONE);
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int after) {
        PearlUtils.toLogString("onTextChanged",start,before,after);
        if(!suppressTextChanges){
            super.onTextChanged(text,start,before,after);
        }
    }

    @Override
    public final boolean onTextContextMenuItem(int id){
        // EditText runs the menu action first, so the copy log sees the selection as it is after
        // copying.
        boolean result = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                PearlUtils.toLogString("cut text");
                break;
            case android.R.id.copy:
                PearlUtils.toLogString("copy text");
                PearlUtils.toLogString("copy text",getSelectionStart(),getSelectionEnd());
                break;
            case android.R.id.paste:
                PearlUtils.toLogString("onTextPaste");
                // After a paste, any selection collapses to a caret at its end.
                setSelection(getSelectionEnd());
                break;
        }
        PearlUtils.toLogString("end onTextContextMenuItem");
        return result;
    }
   
}
