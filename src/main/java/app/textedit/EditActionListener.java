/*
 * Handles the text editor's back and submit buttons and its exit prompt. Back either opens a
 * confirm dialog with this listener as its callback or goes straight to the delayed exit in
 * TextEditFragment. Submit normalizes the text, swaps the button for the progress bar and hands
 * the text to the fragment's TextEditState.
 */
package app.textedit;

import app.activity.BaseFragmentActivity;
import app.pincode.ConfirmDialog;
import app.pincode.DialogCallback;
import app.net2.DrawableUtils;

import android.text.Editable;
import android.view.View;

import com.lansano.pearldroid.R;

/**
 * actionId 0 is the back button; any other id submits the text. It also hears the exit prompt of
 * the back button: a confirmed exit leaves as a back without prompt does.
 */
public final class EditActionListener implements View.OnClickListener, DialogCallback {
    /** The back button clicked, for the exit the prompt confirms. */
    public View clicked;

    public final int actionId;
    public final TextEditFragment fragment;

    public EditActionListener(TextEditFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0: {
                // The base TextEditFragment implementation returns false, so only subclasses can
                // turn the prompt on.
                if (fragment.shouldShowPrompt()) {
                    BaseFragmentActivity activity = fragment.m();
                    // Stored so that onConfirmed can post the exit on the same view.
                    clicked = v;
                    ConfirmDialog.createFromResources(R.string.dialog_error_exit_headline, R.string.dialog_error_exit_text, R.string.generic_action_exit, this).e0(activity.k(), "Prompt");

                } else {
                    DrawableUtils.hideKeyboard(this.fragment.textInput);
                    // true makes the delayed action pop the back stack once the fragment animation
                    // duration has passed.
                    this.fragment.postShowKeyboard(v, true);
                }
                break;
            }
            default: {
                Editable editable = fragment.textInput.getText();
                String text = null;
                if (editable != null && editable.toString() != null) {
                    // Trimmed, then each newline becomes <br>: "a", newline, "b ", newline becomes
                    // "a<br>b". A null editable submits null.
                    text = editable.toString().trim().replaceAll("\n", "<br>");
                }

                // The submitted flag set below lets onRefreshView keep this progress state after
                // the view is refreshed.
                fragment.submitButton.setVisibility(View.INVISIBLE);
                fragment.progressBar.setVisibility(View.VISIBLE);
                DrawableUtils.hideKeyboard(fragment.textInput);
                ((TextEditState) fragment.controller).submitted = true;
                ((TextEditState) fragment.controller).onSubmit(text);
            }
        }

    }

    @Override
    public final void onConfirmed() {
        DrawableUtils.hideKeyboard(fragment.textInput);
        fragment.postShowKeyboard(clicked, true);
    }

    /**
     * Cancelling does nothing, so the editor stays open.
     */
    @Override
    public final void onCancelled() {
    }

}
