package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import app.core.SessionManager;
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

/** Searching from the main screen's navigation bar: trees, people, an empty query refused, a page found copied to the deck, a person found opened, and back to the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AnnAndBenTestBase {
    @Test
    public void searchFindsTreesAndPeopleButNotAnEmptyQuery() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        // Typed in the bar's field, touched where drawn, and sent from the keyboard: a search of all trees, the type it
        // starts with. The field keeps its line, the main screen its drawing.
        TabletSearch field = gl.findViewById(R.id.tabletSearch);
        AppHost.waitFor(() -> field.getWidth() > 0);
        int drawn = gl.surfaceView.getHeight();
        SettingsMenuTest.tap(gl, field);
        assertTrue(field.focused);
        field.setText("ben");
        AppHost.waitFor(() -> !field.isLayoutRequested());
        assertTrue("a line to type in", field.getWidth() >= gl.surfaceView.getWidth() / 2);
        assertEquals(drawn, gl.surfaceView.getHeight());
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PearlTree found = page(tree -> tree instanceof SpaceNode);
        assertEquals(List.of("http://example.org/ben"), titles(found));
        assertEquals("the page's title shows the query typed", gl.getString(R.string.space_label, "ben"), found.getDisplayName());

        // Another user's page found, dragged onto the deck: a copy in her dropzone, sent to the gateway.
        TreeNode bensPage = found.getRootNode().children.get(0);
        AppHost.waitFor(() -> bensPage.getRenderer() != null);
        AppHost.settleGraph();
        AppHost.drag(gl.surfaceView, AppHost.onScreen(bensPage), AppHost.onDeck());
        PearlTree dropzone = SessionManager.instance.currentUser.getSpaceTree().tree;
        AppHost.waitFor(() -> titles(dropzone).contains("http://example.org/ben"));
        AppHost.synchronize();
        assertEquals(List.of("Dropzone", "http://example.org/ben"), AppHost.titlesOnGateway(dropzone.getHitCount()));

        // In the search panel, with no text a search button only picks the search.
        field.setText("");
        gl.findViewById(R.id.navigation_search_button).performClick();
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        Button people = ((TabletSearchFragment) SessionManager.instance.executor.getCurrentFragmentState()).peopleButton;
        people.performClick();
        assertEquals(SearchButtonType.PEOPLE, field.getSelectedSearchButton());
        field.setText("ben");
        people.performClick();
        TreeNode ben = page(tree -> tree instanceof SpaceNode && titles(tree).contains("ben")).getRootNode().children.get(0);
        assertEquals("ben", ben.getDisplayName());

        // The person tapped where the surface draws him: his tree, once the graph has moved there.
        AppHost.waitFor(() -> ben.getRenderer() != null);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(ben));
        PearlTree bens = page(tree -> !(tree instanceof SpaceNode) && "ben".equals(tree.getDisplayName()));
        AppHost.settleGraph();
        assertEquals(List.of("http://example.org/ben"), titles(bens));

        // Back: the search is run again, with the text typed.
        gl.onBackPressed();
        PearlTree again = page(tree -> tree instanceof SpaceNode);
        assertEquals(List.of("ben"), titles(again));
        assertEquals(gl.getString(R.string.space_label, "ben"), again.getDisplayName());
    }
}
