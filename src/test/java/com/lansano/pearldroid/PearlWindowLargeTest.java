package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import app.core.SessionManager;
import app.database.table.PageContentFragment;
import app.editor.NodeInfoController;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;
import com.lansano.view.PTViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large screen, a page's window, opened by a finger where the graph draws the page, loads the page's scrap at its first layout,
 * gives its content the room under its title once loaded (its logo, with no picture, none), shows no spinner once loaded and
 * has a background hiding what lies under it,
 * its Next and Previous show the next page and the one before, and its Menu closes it.
 */
@Config(qualifiers = "xlarge-land")
public class PearlWindowLargeTest extends MainScreenTestBase {
    @Test
    public void theWindowsFirstLayoutLoadsThePage() throws Exception {
        GLActivity gl = PearlWindowTest.onWifiOnAnnsTree();
        // A finger on the page where the map draws it, sent into the window.
        AppHost.fingerOnSurface(gl, AppHost.onScreen((TreeNode) TreeHeaderTest.pages().get(0)));
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        NodeInfoController window = (NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller;
        AppHost.waitFor(() -> window.currentFragment() instanceof PageContentFragment
                && ((PageContentFragment) window.currentFragment()).contentWebView != null);
        WebViewCustom webView = ((PageContentFragment) window.currentFragment()).contentWebView;

        // The device lays the window out at the screen's size (the frame Robolectric's web view keeps none of is
        // given as its container lays it), then tells the window's views, on the main thread.
        View screen = layOut(gl);
        webView.setRight(((View) webView.getParent()).getWidth());
        webView.setBottom(screen.getHeight());
        webView.getViewTreeObserver().dispatchOnGlobalLayout();
        AppHost.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("http://example.org/first"));
        // Its author answered (the answer draws the logo again), the page laid out: its logo, with no picture (a web page has
        // none), takes no room, and its content keeps the room under the title.
        AppHost.waitFor(() -> window.node.asPageNode().getAuthorTask().hasValue());
        layOut(gl);
        View shown = window.currentFragment().I;
        assertEquals(0, shown.findViewById(R.id.logocontainerpageinfo).getHeight());
        assertTrue(shown.findViewById(R.id.NodeContent).getHeight() > 0);

        // Its opening animation over, the window laid out again shows no dead button: the page's Menu, drawn above it,
        // closes it.
        AppHost.waitFor(() -> window.detailEnabled);
        layOut(gl);
        // Loaded, the window shows no spinner, and its background hides what lies under it.
        View root = window.getFragment().I;
        for (View v : PearlWindowTest.all(root, new ArrayList<>()))
            assertTrue("a spinner at " + PearlWindowTest.drawn(v), !(v instanceof ProgressBar && v.isShown() && v.getHeight() > 0));
        assertEquals(PixelFormat.OPAQUE, root.getBackground() == null ? PixelFormat.TRANSPARENT : root.getBackground().getOpacity());
        assertEquals(new ArrayList<>(), SettingsMenuTest.deadEntries(window.getFragment().I));
        // The buttons that read Next and Previous, touched where drawn, show the next page and the one before.
        int at = window.currentIndex;
        Button next = window.getFragment().I.findViewById(R.id.node_info_previous_button);
        Button previous = window.getFragment().I.findViewById(R.id.node_info_next_button);
        assertEquals(List.of("Next", "Previous"), List.of(next.getText().toString(), previous.getText().toString()));
        SettingsMenuTest.tap(gl, next);
        AppHost.waitFor(() -> window.currentIndex != at);
        assertEquals(at + 1, window.currentIndex);
        SettingsMenuTest.tap(gl, previous);
        AppHost.waitFor(() -> window.currentIndex == at);
        assertEquals(at, window.currentIndex);
        // The pager's scroll back to the page ends as the screen's frames draw it.
        PTViewPager pager = window.getFragment().I.findViewById(R.id.node_info_view_pager);
        AppHost.waitFor(() -> {
            pager.computeScroll();
            return pager.scroller.isFinished();
        });
        layOut(gl);
        View menu = window.currentFragment().I.findViewById(R.id.menu_button);
        assertTrue(menu.isShown() && menu.getHeight() > 0);
        SettingsMenuTest.tap(gl, menu);
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        assertNull(TreeHeaderTest.currentScreen());
    }

    /** The main screen laid out at the screen's size, as the device does. */
    private static View layOut(GLActivity gl) {
        View screen = gl.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        return screen;
    }
}
