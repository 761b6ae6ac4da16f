/*
 * Runs on an xlarge landscape screen. After cleo's data is set up, ann searches from the bar's
 * field: first for a tree by name, then for a page that opens its window. Next she searches for
 * ben through People and taps him. His tree shows, and the messages screen opened from its header
 * must still be open half a second later.
 */
package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.privatemsg.PrivateMessagesFragment;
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
import org.robolectric.annotation.Config;

/**
 * On a large screen, the bar's search field touched takes the keys: a tree found by its name; a page found opens its own
 * window; the field touched again, a person found by People, tapped, and his header's messages screen stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SearchLargeTest extends AnnAndBenTestBase {
    @Test
    public void theTouchedFieldFindsATreeAndAPerson() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("cleo");
        // Cleo's pending calls end before she signs out, so none of them run under ann's session.
        AppHost.endCalls();
        AppHost.signOut();
        GLActivity gl = AppHost.mainScreenOf("ann");
        TabletSearch field = gl.findViewById(R.id.tabletSearch);
        AppHost.fingerNow(field);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        // The trailing newline sends Enter, which runs the search.
        SearchTest.type(gl, "Reading\n");
        assertEquals(List.of("Reading"), titles(page(tree -> tree instanceof SpaceNode)));
        SearchTest.aFoundPageOpensItsWindow(gl, field);

        AppHost.fingerNow(field);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        // Seven deletes clear the six letters of "second" that aFoundPageOpensItsWindow left in
        // the field, before "ben" is typed.
        SearchTest.type(gl, "\b\b\b\b\b\b\bben");
        // With text in the field, People runs the search rather than only selecting it.
        AppHost.finger(((TabletSearchFragment) SessionManager.instance.executor.getCurrentFragmentState()).peopleButton);
        TreeNode ben = page(tree -> tree instanceof SpaceNode && titles(tree).contains("ben")).getRootNode().children.get(0);
        // The node needs a renderer, and the graph must settle, before onScreen gives the point
        // where it is drawn.
        AppHost.waitFor(() -> ben.getRenderer() != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(ben));
        // Ben's own tree is the page that is not a SpaceNode, which separates it from the results
        // page.
        PearlTree bens = page(tree -> !(tree instanceof SpaceNode) && "ben".equals(tree.getDisplayName()));
        AppHost.settleGraph();
        assertEquals(List.of("http://example.org/ben"), titles(bens));
        AppHost.tapHeader(gl, HButtonType.SEE_PRIVATE_MSG);
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof PrivateMessagesFragment);
        // The screen must still be current after 500 ms of clock time, so a screen that closes
        // right after opening fails the test.
        long shown = SystemClock.uptimeMillis();
        AppHost.waitFor(() -> SystemClock.uptimeMillis() > shown + 500);
        assertTrue("the messages screen stays", SessionManager.instance.executor.getCurrentFragmentState() instanceof PrivateMessagesFragment);
    }
}
