package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import app.browser.UrlBarController;

/**
 * Watches the url field of the add-page browser: each change refreshes the url bar's state and
 * buttons.
 */
public final class UrlTextWatcher implements TextWatcher {
    public final UrlBarController controller;
    public final int kind;

    public UrlTextWatcher(UrlBarController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        controller.refreshButtons();
    }
}
