package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lansano.pearldroid.R;

import app.core.PreferenceStore;
import app.database.PearlUtils;

import toolbar.EditorToggleButton;

import java.util.Iterator;
import java.util.LinkedList;

public final class AnnotationEditButton extends EditorToggleButton {

    public final LinkedList listeners = new LinkedList();

    /**
     * Any non-zero state freezes the button: clicks, setState and key presses then change nothing.
     */
    public int state;
    /**
     * The toggle's state and images under the names the editor reads: checked follows activated,
     * checkedImage and uncheckedImage the on and off images. No initializers, since initialize()
     * runs from the super constructor.
     */
    public boolean checked;
    public int checkedImage;
    public int uncheckedImage;
    /** Non-zero for content that can't be annotated: refreshAlpha then fades and freezes the button. */
    public int alphaState;

    public AnnotationEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean tryDeactivate() {
        return webviewMediator.switchAnnotationMode(false);
    }

    @Override
    public boolean canActivate() {
        return webviewMediator.switchAnnotationMode(true);
    }

    @Override
    public void initialize() {
        onImageRes = R.drawable.edit_anno_on;
        offImageRes = R.drawable.edit_anno_off;
        checkedImage = onImageRes;
        uncheckedImage = offImageRes;
    }

    public void refreshAlpha() {
        state = alphaState;
        setAlpha(alphaState != 0 ? 0.5f : 1f);
    }

    @Override
    public void onClick(View v) {
        if (state != 0) {
            return;
        }
        // The toggle flips only if the web view mediator accepts the mode switch.
        if (activated) {
            if (tryDeactivate()) {
                setState(false);
            }
        } else {
            if (canActivate()) {
                setState(true);
            }
        }
        // Saved even when the switch was refused, in which case the unchanged mode is stored.
        PreferenceStore.putValueForCurrentUser("ANNOTATION_MODE", activated);
    }

    @Override
    public void setState(boolean newState) {
        if (state != 0) {
            return;
        }
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // each listener only logs the new mode
            iterator.next();
            PearlUtils.toLogString("annotationModeChanged", newState);
        }
        super.setState(newState);
        checked = newState;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so key events pass on unhandled.
        return false;
    }

}
