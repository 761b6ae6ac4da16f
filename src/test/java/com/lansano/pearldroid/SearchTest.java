package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.core.SessionManager;
import app.editor.NodeInfoController;
import app.geometry.Point2;
import app.hbutton.HButtonType;
import app.privatemsg.PrivateMessagesFragment;
import app.search.ui.SearchButtonType;
import app.search.ui.TabletSearchFragment;
import app.tree.PearlTree;
import app.tree.SpaceNode;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.search.TabletSearch;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching from the main screen's navigation bar, the field touched and typed in: a tree found, then dragged onto the deck;
 * the search buttons: a button with no text only picks the search, People finds a person, tapped, whose header's messages
 * screen stays open; back, the search is run again.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AnnAndBenTestBase {
    @Test
    public void searchFindsTreesAndPeopleButNotAnEmptyQuery() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("cleo");
        AppHost.endCalls();
        AppHost.signOut();
        GLActivity gl = AppHost.mainScreenOf("ann");
        // A finger on the bar's field, where drawn (it takes the touch and the focus, no click): it takes the keys, the search
        // buttons shown; Enter searches all trees, the type it starts with. The field keeps its line, the main screen its drawing.
        TabletSearch field = gl.findViewById(R.id.tabletSearch);
        AppHost.waitFor(() -> field.getWidth() > 0);
        int drawn = gl.surfaceView.getHeight();
        AppHost.fingerNow(field);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        type(gl, "Reading");
        assertEquals("Reading", field.getText().toString());
        AppHost.waitFor(() -> !field.isLayoutRequested());
        assertTrue("a line to type in", field.isShown() && field.getWidth() >= gl.surfaceView.getWidth() / 2);
        assertEquals(drawn, gl.surfaceView.getHeight());
        type(gl, "\n");
        PearlTree found = page(tree -> tree instanceof SpaceNode);
        assertEquals(List.of("Reading"), titles(found));
        assertEquals("the page's title shows the query typed", gl.getString(R.string.space_label, "Reading"), found.getDisplayName());

        // Another user's tree found, dragged onto the deck: a copy in her dropzone, sent to the gateway.
        TreeNode reading = found.getRootNode().children.get(0);
        AppHost.waitFor(() -> reading.getRenderer() != null);
        AppHost.settleGraph();
        AppHost.drag(gl.surfaceView, AppHost.onScreen(reading), AppHost.onDeck());
        PearlTree dropzone = SessionManager.instance.currentUser.getSpaceTree().tree;
        AppHost.waitFor(() -> titles(dropzone).contains("Reading"));
        AppHost.synchronize();
        assertEquals(List.of("Dropzone", "Reading"), AppHost.titlesOnGateway(dropzone.getHitCount()));

        // A page found, touched where drawn (the deck holding Reading): its own window opens; back returns to the results.
        aFoundPageOpensItsWindow(gl, field);

        // The field touched again, emptied by its keys: a search button with no text only picks the search; with the
        // name typed, it finds the person.
        AppHost.fingerNow(field);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        type(gl, "\b\b\b\b\b\b\b");
        Button people = ((TabletSearchFragment) SessionManager.instance.executor.getCurrentFragmentState()).peopleButton;
        AppHost.finger(people);
        assertEquals(SearchButtonType.PEOPLE, field.getSelectedSearchButton());
        type(gl, "ben");
        AppHost.finger(people);
        TreeNode ben = page(tree -> tree instanceof SpaceNode && titles(tree).contains("ben")).getRootNode().children.get(0);
        assertEquals("ben", ben.getDisplayName());

        // The person tapped where the surface draws him: his tree, once the graph has moved there; his header's messages
        // screen, opened, stays.
        AppHost.waitFor(() -> ben.getRenderer() != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(ben));
        PearlTree bens = page(tree -> !(tree instanceof SpaceNode) && "ben".equals(tree.getDisplayName()));
        AppHost.settleGraph();
        assertEquals(List.of("http://example.org/ben"), titles(bens));
        AppHost.tapHeader(gl, HButtonType.SEE_PRIVATE_MSG);
        AppHost.waitInRealTime(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof PrivateMessagesFragment);
        long shown = SystemClock.uptimeMillis();
        AppHost.waitFor(() -> SystemClock.uptimeMillis() > shown + 500);
        assertTrue("the messages screen stays", SessionManager.instance.executor.getCurrentFragmentState() instanceof PrivateMessagesFragment);

        // Back closes it; back again: the search is run again, with the text typed.
        gl.onBackPressed();
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() == null);
        gl.onBackPressed();
        PearlTree again = page(tree -> tree instanceof SpaceNode);
        assertEquals(List.of("ben"), titles(again));
        assertEquals(gl.getString(R.string.space_label, "ben"), again.getDisplayName());

        // ben touched again there, by a finger whose press selects him 300 ms on, his tree being shown by then (as on a quick
        // line): the app asks the gateway for the medals of the tree touched, which answers them.
        TreeNode benAgain = again.getRootNode().children.get(0);
        AppHost.waitFor(() -> benAgain.getRenderer() != null);
        AppHost.settleGraph();
        Point2 at = AppHost.onScreen(benAgain);
        long now = SystemClock.uptimeMillis();
        AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, at.x, at.y);
        AppHost.touch(gl.surfaceView, now, now + 50, MotionEvent.ACTION_UP, at.x, at.y);
        AppHost.waitWithClockHeld(() -> SessionManager.instance.eventBus.description.isTree());
        AppHost.waitFor(() -> benAgain.medals != null && benAgain.medals.hasValue());
        assertTrue("the gateway answers the medals call", benAgain.medals != null && benAgain.medals.hasValue());
    }

    /** "second" searched from the touched field; the page found, touched where drawn, opens its own window; back, the results. */
    static void aFoundPageOpensItsWindow(GLActivity gl, TabletSearch field) throws InterruptedException {
        AppHost.fingerNow(field);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        type(gl, "\b\b\b\b\b\b\bsecond\n");
        PearlTree pages = page(tree -> tree instanceof SpaceNode && titles(tree).contains("http://example.org/second"));
        TreeNode second = pages.getRootNode().children.get(0);
        AppHost.waitFor(() -> second.getRenderer() != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(second));
        AppHost.waitFor(() -> "NodeInfoFragment".equals(TreeHeaderTest.currentScreen()));
        assertEquals("its window opens", "NodeInfoFragment", TreeHeaderTest.currentScreen());
        NodeInfoController window = (NodeInfoController) SessionManager.instance.executor.getCurrentFragmentState().controller;
        AppHost.waitFor(() -> window.currentFragment() != null && window.currentFragment().I != null);
        assertEquals(second, window.currentNode());
        assertEquals("http://example.org/second", ((TextView) window.currentFragment().I.findViewById(R.id.Node_Edit_Title)).getText().toString());
        gl.onBackPressed();
        AppHost.waitFor(() -> !"NodeInfoFragment".equals(TreeHeaderTest.currentScreen()));
        assertEquals(pages, SessionManager.instance.eventBus.getCurrentPage());
        AppHost.waitFor(() -> gl.findViewById(R.id.node_info_button) == null);
        assertNull("the window is gone once its closing ends", gl.findViewById(R.id.node_info_button));
    }

    /** Keys typed on a keyboard, each sent to the window, which gives it to the view holding the focus (\n: Enter, \b: delete). */
    static void type(GLActivity gl, String keys) {
        View window = gl.getWindow().getDecorView();
        for (char c : keys.toCharArray()) {
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : c == '\b' ? KeyEvent.KEYCODE_DEL
                    : KeyEvent.KEYCODE_A + Character.toLowerCase(c) - 'a';
            int meta = Character.isUpperCase(c) ? KeyEvent.META_SHIFT_ON : 0;
            long now = SystemClock.uptimeMillis();
            window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, meta));
            window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, meta));
        }
    }
}
