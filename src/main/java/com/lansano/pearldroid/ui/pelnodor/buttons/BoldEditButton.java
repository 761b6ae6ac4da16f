/*
 * Editor toolbar toggle for bold. initialize sets its on and off images, and getActionEnum gives
 * the base class EditorAction.BOLD to apply.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.lansano.pearldroid.R;

import toolbar.ActionToggleButton;
import toolbar.EditorAction;

public class BoldEditButton extends ActionToggleButton {

    public BoldEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize() {
        onImageRes = R.drawable.edit_bold_on;
        offImageRes = R.drawable.edit_boldd_off;
    }

    @Override
    public EditorAction getActionEnum() {
        return EditorAction.BOLD;
    }
}
