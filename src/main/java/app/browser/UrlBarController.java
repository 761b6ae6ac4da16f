/*
 * Turns the add page's url text into either a url to open or a Google search, and keeps the clear,
 * stop and reload buttons in step. updateState derives empty, looksLikeUrl and resolvedUrl from
 * the text and refreshes the fragment when the flags change. submit uses them to load the target
 * into the fragment's WebView, and refreshButtons picks which single button shows. The fragment
 * fills every field in createView before attaching the listeners.
 */
package app.browser;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.gms.internal.play_billing.c0_2;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.editor.TaggedCallback;
import app.net2.DrawableUtils;
import app.tasks.ShowWebViewRunnable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/*
    Controls the input in add page.
 */
public final class UrlBarController {
    // Dependencies:
    public TaggedCallback host;
    public View clearButton;
    public View reloadButton;
    public View stopButton;

    public EditText urlInput;
    public boolean empty;
    public boolean looksLikeUrl;
    public boolean loading;
    public String resolvedUrl;
    /**
     * Keyed by target url, giving the url to load in its place.
     */
    public HashMap urlOverrides;

    public String getTargetUrl() {
        if (looksLikeUrl) {
            return resolvedUrl;
        } else {
            String uri = urlInput.getText().toString().trim();
            try {
                if (SessionManager.instance.currentUser.hasEducationSpace()) {
                    return "https://www.google.com/search?safe=active&q=" + URLEncoder.encode(uri, "utf-8");
                } else {
                    return "https://www.google.com/search?q=" + URLEncoder.encode(uri, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                PearlUtils.logObject("Error making Google search");
                return uri;
            }
        }
    }

    /**
     * Shows the given button and hides the other two; null hides all three.
     */
    public void showOnly(View view) {
        View[] buttons = {
            reloadButton,
            clearButton,
            stopButton
        };
        for (int i = 0; i < 3; i++) {
            buttons[i].setVisibility(buttons[i] == view ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty bar loads nothing, but in every case focus is cleared and the keyboard hidden.
     */
    public void submit() {
        updateState();
        if (!empty) {
            urlInput.setText(getTargetUrl());
            host.getClass();
            PearlUtils.toLogString("onUrlFieldEnter");
            AddPageBrowserFragment fragment = (AddPageBrowserFragment) host.target;
            fragment.hideKeyboard();
            WebView webView = fragment.webView;
            UrlBarController urlBar = fragment.urlBar;
            String url = urlBar.getTargetUrl();
            HashMap overrides = urlBar.urlOverrides;
            // An override replaces the target, so a displayed text can stand for a different url.
            if (overrides.containsKey(url)) {
                url = (String) overrides.get(url);
            }
            webView.loadUrl(url);
            if (fragment.webView.getVisibility() != View.VISIBLE) {
                // A hidden WebView is shown by ShowWebViewRunnable 500 ms later, once the load has
                // begun.
                new Handler().postDelayed(new ShowWebViewRunnable(fragment, 21), 500L);
            }
        }
        urlInput.clearFocus();
        if (urlInput != null) {
            DrawableUtils.hideKeyboard(urlInput);
        }
    }

    public void updateState() {
        String text = urlInput.getText().toString().trim();

        boolean emptyEtat;
        boolean looksLikeUrlState;

        if (text.length() == 0) {
            emptyEtat = true;
        } else {
            emptyEtat = false;
        }

        if (!emptyEtat) {
            // Splits on single spaces, so two words separated by any number of spaces still count
            // as several.
            String[] params = text.split(" ");

            if (params.length > 1) {
                // Several words are searched, not opened
                looksLikeUrlState = false;
            } else {
                if (text.contains(".") || text.contains("/")) {
                    looksLikeUrlState = true;
                } else {
                    looksLikeUrlState = false;
                }
            }
        } else {
            looksLikeUrlState = false;
        }

        // Only a change in either flag refreshes the fragment, whose save label depends on both.
        if (emptyEtat != empty || looksLikeUrlState != looksLikeUrl) {
            empty = emptyEtat;
            looksLikeUrl = looksLikeUrlState;
            host.getClass();
            PearlUtils.toLogString("onUrlFieldChanged");
            ((AddPageBrowserFragment) host.target).refreshView();
        }

        boolean isTld = false;

        if (text.contains(".") || text.contains("/")) {
            isTld = true;
        }

        // A single word without a dot or slash gets ".com"
        if (!isTld) {
            text = text.concat(".com");
        }

        if (!text.contains("://")) {
            resolvedUrl = c0_2.prefix("http://", text);
        } else {
            resolvedUrl = text;
        }
    }


    /**
     * Order of choice: clear while the bar has focus and text, stop while loading, reload once the
     * WebView has a url, and otherwise none.
     */
    public void refreshButtons() {
        // Null once the fragment's view has been destroyed.
        if (urlInput == null) {
            return;
        }
        updateState();
        if (urlInput.hasFocus() && urlInput.length() > 0) {
            showOnly(clearButton);
        } else if (loading) {
            showOnly(stopButton);
        } else {
            host.getClass();
            PearlUtils.toLogString("canUrlFieldReload");
            if (((AddPageBrowserFragment) host.target).webView.getUrl() != null) {
                showOnly(reloadButton);
            } else {
                showOnly(null);
            }
        }
    }
}
