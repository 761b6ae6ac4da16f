/*
 * Editor toolbar toggle for italic. initialize sets its on and off images, and getActionEnum gives
 * the base class EditorAction.ITALIC to apply.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.lansano.pearldroid.R;

import toolbar.ActionToggleButton;
import toolbar.EditorAction;

public class ItalicEditButton extends ActionToggleButton {

    public ItalicEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize() {
        onImageRes = R.drawable.edit_italic_on;
        offImageRes = R.drawable.edit_itallic_off;
    }

    @Override
    public EditorAction getActionEnum() {
        return EditorAction.ITALIC;
    }
}
