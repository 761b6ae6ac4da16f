/*
 * EditText used for in-place editing of a node's text. Touches and the Back key go to an
 * InplaceEditManager when one is set. Otherwise a touch goes to the edit manager of the
 * NodeInfoController, if the node may be edited. Setters configure it before use: character
 * limits, whether Enter inserts line returns, and the stored callbacks for cancel and save.
 */
package com.lansano.pearldroid.view.inplace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.google.android.gms.internal.play_billing.C_2;

import app.assertions.Assertions;
import app.editor.NodeInfoController;
import app.inplace.EditionCanceledListener;
import app.inplace.InplaceEditManager;
import app.inplace.TextSaveListener;
import permissions.EditPermissions;

public final class EditTextInPlace extends EditText {
	
	/**
	 * When set, it receives Back-key cancels and becomes the owner of this field as active editor
	 * on each handled touch.
	 */
	public InplaceEditManager editTextInPlaceHandler;
	public NodeInfoController controller;
	public String pendingText;
	public boolean editing;	
	public boolean busy; 	
	public boolean lineReturnEnabled;
	public boolean dirty;
	/**
	 * -1 means no limit has been set; setMaxChar only accepts positive values.
	 */
	public int maxChar = -1;
	/**
	 * Stored and returned only; no check on it runs in this class.
	 */
	public int minChar = -1;
	public EditionCanceledListener onEditionCanceledCallback;
	public TextSaveListener onEditionSavedCallback;
	public boolean handleTouch = true;
	public boolean canBecomeEditable = true;
	public boolean touchIgnored; 
	/** False for a field the user may not edit: it then takes no touch at all. */
	public boolean touchEventEnabled = true;
	
	
	public NodeInfoController getController() {
		return controller;
	}

	public int getMaxChar() {
		return maxChar;
	}

	public int getMinChar() {
		return minChar;
	}

	public EditTextInPlace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back on release cancels the edit. Returning false leaves the event unconsumed. This path
		// only cancels when editTextInPlaceHandler is set.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (editTextInPlaceHandler != null) {
				editTextInPlaceHandler.cancelEdition();
			}
			return false;
		}

		// Any other key is dispatched to this view right away, and the handled result is returned.
		return dispatchKeyEvent(event);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!touchEventEnabled) {
			return false;
		}
		// With a manager set, the field is marked as the active editor on each touch, and editing
		// starts on finger lift unless touchIgnored is set. Both paths still pass the touch on to
		// EditText.
		if (handleTouch && editTextInPlaceHandler != null) {
			
			editTextInPlaceHandler.activeEditor = this;
			if (touchIgnored) {
				return super.onTouchEvent(event);
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					editTextInPlaceHandler.startEdition();
				}
				return super.onTouchEvent(event);
			}
		} else {
			// Without a manager, editing starts only when a controller is set, the field may
			// become editable and EditPermissions allows the node. The touch is then consumed
			// without reaching EditText.
			if (controller != null && canBecomeEditable && EditPermissions.canEdit(controller.getNode())) {
				android.support.v4.media.session.a_2.editManager(controller).startEdition();
			}
		}
		
		return true;
	}

	@Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);

        // Without line returns, the no-Enter-action flag is cleared, so the keyboard may show its
        // action key in place of Enter.
        if (!lineReturnEnabled) {
        	outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return ic;
    }

	public void setCanBecomeEditable(boolean canBecomeEditable) {
		this.canBecomeEditable = canBecomeEditable;
	}
	
	public void setController(NodeInfoController controller) {
		this.controller = controller;
	}
	
	public void setEditTextInPlaceHandler(InplaceEditManager editTextInPlaceHandler) {
		this.editTextInPlaceHandler = editTextInPlaceHandler;
	}

	public void setLineReturnEnabled(boolean lineReturnEnabled) {
		this.lineReturnEnabled = lineReturnEnabled;
	}

	public void setMaxChar(int maxChar) {
		// The limit is applied to the view before it is stored; a zero or negative value fails the
		// assertion.
		Assertions.checkTrue(maxChar > 0);
		C_2.setMaxLength(this, maxChar);
		this.maxChar = maxChar;
	}

	public void setMinChar(int minChar) {
		this.minChar = minChar;
	}

	public void setOnEditionCanceledCallback(EditionCanceledListener onEditionCanceledCallback) {
		this.onEditionCanceledCallback = onEditionCanceledCallback;
	}

	public void setOnEditionSavedCallback(TextSaveListener onEditionSavedCallback) {
		this.onEditionSavedCallback = onEditionSavedCallback;
	}

}
