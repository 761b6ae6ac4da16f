package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;

import app.core.SessionManager;
import app.search.ui.TabletSearchFragment;
import app.tree.SpaceNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.search.TabletSearch;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The textbooks of ann, who added a page of the gateway's Algebra 1 to her tree: the main screen's button, and a search in them. */
@RunWith(RobolectricTestRunner.class)
public class TextbooksTest extends AnnAndBenTestBase {
    @Test
    public void theTextbookButtonOpensTheSelectorAndASearchFindsTheTextbooksPages() throws Exception {
        AppHost.call("createPearl", annAndBen[0], "http://textbooks.example.org/algebra-1/linear-equations", annAndBen[0].userWorldId, null);
        GLActivity gl = AppHost.mainScreenOf("ann");
        assertEquals(View.VISIBLE, gl.findViewById(R.id.textbook_button_container).getVisibility());

        gl.findViewById(R.id.textbook_button_image_view).performClick();
        AppHost.fragment(gl, "TextbookWorldSelectorFragment");

        // The search panel offers the textbooks: a search there finds the textbook's pages of that name.
        gl.onBackPressed();
        TabletSearch field = gl.findViewById(R.id.tabletSearch);
        gl.findViewById(R.id.navigation_search_button).performClick();
        AppHost.waitFor(() -> SessionManager.instance.executor.getCurrentFragmentState() instanceof TabletSearchFragment);
        field.setText("quadratic");
        ((TabletSearchFragment) SessionManager.instance.executor.getCurrentFragmentState()).textbooksButton.performClick();
        assertEquals(List.of("Quadratic functions"), titles(page(tree -> tree instanceof SpaceNode && !titles(tree).isEmpty())));

        // My Interests, for a user with textbooks, reopens the textbook's tree.
        AppHost.settleGraph();
        gl.findViewById(R.id.xMyInterestsButton).performClick();
        assertEquals(List.of("Linear equations", "Quadratic functions"), titles(page(tree -> tree != null && "Algebra 1".equals(tree.getDisplayName()))));
    }
}
