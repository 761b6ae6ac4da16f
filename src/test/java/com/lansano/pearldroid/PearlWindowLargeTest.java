package com.lansano.pearldroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.core.SessionManager;
import app.database.table.PageContentFragment;
import app.editor.NodeInfoController;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** On a large screen, a page's window, opened by a touch where the graph draws the page, loads the page's scrap at its first layout. */
@Config(qualifiers = "xlarge-land")
public class PearlWindowLargeTest extends MainScreenTestBase {
    @Test
    public void theWindowsFirstLayoutLoadsThePage() throws Exception {
        GLActivity gl = PearlWindowTest.onWifiOnAnnsTree();
        AppHost.tapSurface(gl, AppHost.onScreen((TreeNode) TreeHeaderTest.pages().get(0)));
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        NodeInfoController window = (NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller;
        AppHost.waitFor(() -> window.currentFragment() instanceof PageContentFragment
                && ((PageContentFragment) window.currentFragment()).contentWebView != null);
        WebViewCustom webView = ((PageContentFragment) window.currentFragment()).contentWebView;

        // The device lays the window out at the screen's size (the frame Robolectric's web view keeps none of is
        // given as its container lays it), then tells the window's views, on the main thread.
        View screen = gl.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        webView.setRight(((View) webView.getParent()).getWidth());
        webView.setBottom(screen.getHeight());
        webView.getViewTreeObserver().dispatchOnGlobalLayout();
        AppHost.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("http://example.org/first"));
    }
}
