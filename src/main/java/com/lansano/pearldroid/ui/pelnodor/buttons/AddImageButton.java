/*
 * Toolbar button whose addSubContent opens the add flow on the session's current activity for this
 * button's node and callback. The gallery is the image source.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.core.SessionManager;
import image.ImageSourceType;

import toolbar.SubContentButton;

public class AddImageButton extends SubContentButton {

    public AddImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addSubContent() {
        SessionManager.instance.executor.showAddSubContent(SessionManager.instance.currentActivity,
                node, callback, ImageSourceType.GALLERY);
    }

}
