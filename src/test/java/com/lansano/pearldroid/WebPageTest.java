package com.lansano.pearldroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.core.SessionManager;
import app.tree.PearlTree;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The add star's web page: an address typed in the in-app browser, the page loaded, then added to the tree. */
public class WebPageTest extends MainScreenTestBase {
    @Test
    public void aPageBrowsedInTheAppIsAddedToTheTree() throws Exception {
        GLActivity gl = mainScreen("wes");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        AddPageBrowserFragment browser = loadInForm(gl, "example.org/soup");
        AddPageState state = browser.controller;
        String loaded = shadowOf(browser.webView).getLastLoadedUrl();
        browser.getView().findViewById(R.id.webpage_nav_tree_select).performClick();
        AppHost.waitFor(() -> state.created || state.failedServer || state.failedClient);
        assertTrue("the page is added", state.created);
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the gateway holds it: " + titles, titles.contains(loaded));
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(state.pearl) != null);
        assertNotNull("the page is drawn", SessionManager.instance.mediaManager.drawn(state.pearl));

        // A second page, its form closed with back before the gateway answers (the main looper, which hands the answer
        // over, runs only in waitFor): drawn once the answer comes.
        AddPageBrowserFragment second = loadInForm(gl, "example.org/bread");
        AddPageState secondState = second.controller;
        String bread = shadowOf(second.webView).getLastLoadedUrl();
        second.getView().findViewById(R.id.webpage_nav_tree_select).performClick();
        gl.onBackPressed();
        AppHost.waitFor(() -> secondState.created && SessionManager.instance.mediaManager.drawn(secondState.pearl) != null);
        assertTrue("the second page is added", secondState.created);
        assertTrue("the gateway holds it", AppHost.titlesOnGateway(root.getId()).contains(bread));
        assertNotNull("the second page is drawn", SessionManager.instance.mediaManager.drawn(secondState.pearl));
    }

    /** The add star's web page opened, the address typed and gone to, the page loaded as the web view reports it. */
    static AddPageBrowserFragment loadInForm(GLActivity gl, String typed) throws InterruptedException {
        return loadInForm(gl, AppHost.openAddStar(gl), typed);
    }

    /** The same from the add star opened at its add items. */
    static AddPageBrowserFragment loadInForm(GLActivity gl, VelnoLixFragment star, String typed) throws InterruptedException {
        AppHost.pick(gl, star, R.string.add_item_6, new ArrayList<>());
        AddPageBrowserFragment browser = AppHost.fragment(gl, "AddPageBrowserFragment");
        EditText address = browser.getView().findViewById(R.id.webpage_nav_url_input);
        address.setText(typed);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView web = browser.webView;
        AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String loaded = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        return browser;
    }
}
