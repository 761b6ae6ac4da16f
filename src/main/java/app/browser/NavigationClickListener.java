/*
 * One listener class serves the add page's four buttons: action 0 goes back, 1 clears the url
 * text, 2 goes forward and any other value reloads the page.
 */
package app.browser;

import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final AddPageBrowserFragment fragment;

    public NavigationClickListener(AddPageBrowserFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                fragment.webView.goBack();
                break;
            case 1:
                fragment.editText.setText("");
                break;
            case 2:
                fragment.webView.goForward();
                break;
            default:
                fragment.webView.reload();
        }
    }
}
