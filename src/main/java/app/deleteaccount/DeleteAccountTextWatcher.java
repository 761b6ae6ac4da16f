/*
 * Copies each edit of a delete-account field into the fragment's controller as the text changes.
 * Type 0 writes the password and any other type writes the feedback, so the controller holds the
 * latest full text whenever onSubmit runs.
 */
package app.deleteaccount;

import android.text.Editable;
import android.text.TextWatcher;

public final class DeleteAccountTextWatcher implements TextWatcher {
    public final DeleteAccountFragment controller;
    public final int clickType;

    public DeleteAccountTextWatcher(DeleteAccountFragment controller, int clickType) {
        this.clickType = clickType;
        this.controller = controller;
    }

    public void afterTextChanged(Editable s) { }

    /**
     * Only this callback acts; the before and after hooks are left empty.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (clickType) {
            case 0:
                controller.controller.password = s.toString();
                break;
            default:
                controller.controller.feedback = s.toString();
                break;
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
}
