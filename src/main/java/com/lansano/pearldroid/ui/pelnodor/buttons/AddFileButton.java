/*
 * Toolbar button that opens the add-sub-content screen on the session's current activity. It
 * passes a fresh AddSubContentModel and an AddSubContentDealer holding this button's node and
 * callback.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.core.SessionManager;

import com.lansano.pearldroid.ui.velnolix.addsubcontent.AddSubContentDealer;
import com.lansano.pearldroid.ui.velnolix.addsubcontent.AddSubContentModel;

import toolbar.SubContentButton;

public class AddFileButton extends SubContentButton {

    public AddFileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addSubContent() {
        SessionManager.instance.executor.showAddSubContentScreen(SessionManager.instance.currentActivity,
                new AddSubContentModel(), new AddSubContentDealer(node, callback), null, true, "AddSubContent", true);
    }
}
