package app.search;

import android.text.Editable;
import android.text.TextWatcher;

import app.ticker.FrameTicker;

/**
 * Follows the text of a search field: its submit button is enabled only for a non-blank query
 * while no search runs.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final FrameTicker bar;
    public final int kind;

    public SearchTextWatcher(FrameTicker bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (bar.submitButton != null) {
            bar.submitButton.setEnabled(!bar.running && text.toString().trim().length() > 0);
        }
    }
}
