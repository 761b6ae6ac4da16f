package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.SessionManager;
import app.editor.NodeInfoController;
import app.tree.TreeNode;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.add.web.page.PageBrowserActivity;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main screen on TreeHeaderTest's tree: a tap on a page opens its window, with the page's title and content at every opening (no logo: a web page has no logo address), which opens the page in the in-app browser. */
public class PearlWindowTest extends MainScreenTestBase {
    /** On wifi (on mobile data a free user's window shows the premium notice instead of the content), the main screen on ann's tree. */
    static GLActivity onWifiOnAnnsTree() throws InterruptedException {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return TreeHeaderTest.startOnAnnsTree();
    }

    /** The page's window, opened by a tap where the graph draws the page. */
    static NodeInfoController open(GLActivity gl, TreeNode page) throws InterruptedException {
        AppHost.tapSurface(gl, AppHost.onScreen(page));
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() != null);
        assertEquals("NodeInfoFragment", TreeHeaderTest.currentScreen());
        NodeInfoController window = (NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller;
        AppHost.waitFor(() -> window.currentFragment() != null && window.currentFragment().I != null);
        return window;
    }

    /**
     * The logos (plain image views a_2.Q draws) of a phone's page window, laid out as its next frame: each lies between
     * its page's title and content, and no shown progress bar lies over the title.
     */
    static int logosUnderTheTitle(NodeInfoController window) {
        View root = window.getFragment().I.getRootView(), page = window.currentFragment().I;
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Rect title = drawn(page.findViewById(R.id.Node_Edit_Title)), content = drawn(page.findViewById(R.id.NodeContent));
        int logos = 0;
        for (View v : all(window.getFragment().I, new ArrayList<>())) {
            Rect at = drawn(v);
            assertTrue("a bar over the title " + title + ": " + at, !(v instanceof ProgressBar && v.isShown() && !at.isEmpty() && Rect.intersects(at, title)));
            if (v.getClass() == ImageView.class && ((ImageView) v).getAdjustViewBounds()) {
                logos++;
                assertTrue("the logo " + at + " under the title " + title + ", over the content " + content, at.top >= title.bottom && at.bottom <= content.top);
            }
        }
        return logos;
    }

    static Rect drawn(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    static List<View> all(View v, List<View> out) {
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void aTapOnAPageOpensItsWindow() throws Exception {
        GLActivity gl = onWifiOnAnnsTree();
        TreeNode first = (TreeNode) TreeHeaderTest.pages().get(0);
        NodeInfoController window = open(gl, first);
        assertEquals(first, window.node);

        // The page shown: its title as the gateway holds it, no other node's fields, and its
        // content, the scrap the gateway serves for it, in a web view in place of the spinner.
        View page = window.currentFragment().I;
        assertEquals("http://example.org/first", ((TextView) page.findViewById(R.id.Node_Edit_Title)).getText().toString());
        assertNull("a profile's fields", page.findViewById(R.id.Node_Title));
        ViewGroup content = page.findViewById(R.id.NodeContent);
        AppHost.waitFor(() -> content.getChildCount() > 0);
        assertTrue("the scrap's web view", content.getChildAt(0) instanceof WebViewCustom);
        // No shown button of the window is dead (a phone's window has no page turner: Close is its button).
        assertEquals(new ArrayList<>(), SettingsMenuTest.deadEntries(window.getFragment().I));
        // Its author (the gateway's owner of the page's tree) answered: no logo (a web page has no logo address of its own),
        // no spinner over the title; opened again, with the author known, the same.
        AppHost.waitFor(() -> first.asPageNode().getAuthorTask().hasValue());
        assertEquals("ann", ((UserAmf) first.asPageNode().getAuthorTask().value).login);
        assertEquals(0, logosUnderTheTitle(window));
        gl.onBackPressed();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        AppHost.settleGraph();
        NodeInfoController again = open(gl, first);
        AppHost.waitFor(() -> ((ViewGroup) again.currentFragment().I.findViewById(R.id.NodeContent)).getChildCount() > 0);
        assertEquals(0, logosUnderTheTitle(again));

        // The network lost, the second page's window shows the content's placeholder; a tap on it
        // opens the page in the in-app page browser, at the page's address on the gateway.
        gl.onBackPressed();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        AppHost.settleGraph();
        AppHost.pointAt("http://127.0.0.1:1/");
        TreeNode second = (TreeNode) TreeHeaderTest.pages().get(1);
        NodeInfoController secondWindow = open(gl, second);
        ViewGroup unreachable = secondWindow.currentFragment().I.findViewById(R.id.NodeContent);
        AppHost.waitFor(() -> unreachable.getChildCount() > 0 && unreachable.getChildAt(0) instanceof ImageView);
        View placeholder = unreachable.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        AppHost.touch(placeholder, now, now, MotionEvent.ACTION_DOWN, 5, 5);
        AppHost.touch(placeholder, now, now + 50, MotionEvent.ACTION_UP, 5, 5);
        Intent browser = AppHost.next(gl);
        assertEquals(PageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        PageBrowserActivity page2 = Robolectric.buildActivity(PageBrowserActivity.class, browser).setup().get();
        String address = shadowOf(page2.webView).getLastLoadedUrl();
        assertTrue(address, address.contains("url/scrap?pearlId=" + second.modifiedAt) && address.contains("browser=true"));
    }
}
