/*
 * Routes clicks on the delete-account form back to the fragment. Type 0 scrolls to and focuses the
 * clicked view itself; any other type moves focus to the password field and opens the keyboard on
 * it.
 */
package app.deleteaccount;

import android.view.View;

import app.net2.DrawableUtils;

public final class DeleteAccountClickListener implements View.OnClickListener {

    public final DeleteAccountFragment controller;
    /**
     * The fragment passes 0 for the password and reason fields and 1 for the password label.
     */
    public final int clickType;

    public DeleteAccountClickListener(DeleteAccountFragment controller, int clickType) {
        this.clickType = clickType;
        this.controller = controller;
    }

    public void onClick(View v) {
        switch (clickType) {
            case 0:
                controller.scrollAndFocus(v);
                break;
            default:
                controller.scrollAndFocus(controller.passwordField);
                DrawableUtils.showKeyboard(controller.passwordField);
                break;
        }
    }
}
