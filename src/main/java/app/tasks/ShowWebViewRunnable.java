package app.tasks;

import android.view.View;

import app.browser.AddPageBrowserFragment;

/** Shows the add-page browser's web view once its first page has started loading. */
public final class ShowWebViewRunnable implements Runnable {
    public final AddPageBrowserFragment fragment;
    public final int kind;

    public ShowWebViewRunnable(AddPageBrowserFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.webView != null) {
            fragment.webView.setVisibility(View.VISIBLE);
        }
    }
}
