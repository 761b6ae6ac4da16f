/*
 * Editor toolbar toggle for bullet lists. initialize sets its on and off images, and getActionEnum
 * gives the base class EditorAction.INSERT_UNORDERED_LIST to apply.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.lansano.pearldroid.R;

import toolbar.ActionToggleButton;
import toolbar.EditorAction;

public class BulletListEditButton extends ActionToggleButton {

    public BulletListEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize() {
        onImageRes = R.drawable.edit_bulletlist_on;
        offImageRes = R.drawable.edit_bulletlist_off;
    }

    @Override
    public EditorAction getActionEnum() {
        return EditorAction.INSERT_UNORDERED_LIST;
    }
}
