package com.lansano.pearldroid;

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
        VelnoLixFragment star = AppHost.openAddStar(gl);
        AppHost.pick(gl, star, R.string.add_item_6, new ArrayList<>());

        AddPageBrowserFragment browser = AppHost.fragment(gl, "AddPageBrowserFragment");
        AddPageState state = (AddPageState) browser.controller;
        EditText address = browser.getView().findViewById(R.id.webpage_nav_url_input);
        address.setText("example.org/soup");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView web = browser.webView;
        AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The page loads as the web view reports it, then its add button adds it.
        shadowOf(web).getWebViewClient().onPageStarted(web, loaded, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        browser.getView().findViewById(R.id.webpage_nav_tree_select).performClick();
        AppHost.waitFor(() -> state.created || state.failedServer || state.failedClient);
        assertTrue("the page is added", state.created);
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the gateway holds it: " + titles, titles.contains(loaded));
    }
}
