package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/** The main screen on TreeHeaderTest's tree: a tap on a page opens its window, with the page's title, content and one logo at every opening, which opens the page in the in-app browser. */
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

    /** The logos a phone's page window shows: its own (image views on the window), and its page's. */
    static List<Integer> logos(NodeInfoController window) {
        ViewGroup frame = (ViewGroup) window.getFragment().I;
        int own = 0;
        for (int i = 0; i < frame.getChildCount(); i++)
            own += frame.getChildAt(i) instanceof ImageView ? 1 : 0;
        return List.of(own, ((ViewGroup) window.currentFragment().I.findViewById(R.id.logocontainerpageinfo)).getChildCount());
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
        // Its author (the gateway's owner of the page's tree) answered: one logo, the window's, drawn at its opening (a
        // phone's page holds none); opened again, with the author known, one too.
        AppHost.waitFor(() -> first.asPageNode().getAuthorTask().hasValue());
        assertEquals("ann", ((UserAmf) first.asPageNode().getAuthorTask().value).login);
        assertEquals(List.of(1, 0), logos(window));
        gl.onBackPressed();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null);
        AppHost.settleGraph();
        NodeInfoController again = open(gl, first);
        AppHost.waitFor(() -> logos(again).get(0) > 0);
        assertEquals(List.of(1, 0), logos(again));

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
