/*
 * Editor toolbar toggle for underline. initialize sets its on and off images, and getActionEnum
 * gives the base class EditorAction.UNDERLINE to apply.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.lansano.pearldroid.R;

import toolbar.ActionToggleButton;
import toolbar.EditorAction;

public final class UnderlineEditButton extends ActionToggleButton {

    public UnderlineEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize() {
        onImageRes = R.drawable.edit_underline_on;
        offImageRes = R.drawable.edit_underline_off;
    }

    @Override
    public EditorAction getActionEnum() {
        return EditorAction.UNDERLINE;
    }

}
