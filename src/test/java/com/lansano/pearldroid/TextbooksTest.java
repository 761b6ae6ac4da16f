package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.SessionManager;
import app.search.ui.TabletSearchFragment;
import app.tree.SpaceNode;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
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
        // Ann joins her teacher's tree, a space (a team), and adds the textbook's page there too.
        UserAmf teacher = (UserAmf) AppHost.call("createAccount", "teacher", "secret1", "teacher@example.org", null, 1, null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        AppHost.call("createTeamRequest", teacher.userWorldId, 1, null);
        AppHost.call("login", "teacher", PasswordUtils.encode("secret1"));
        AppHost.call("confirmTeamRequest", annAndBen[0].userId);
        AppHost.call("createPearl", annAndBen[0], "http://textbooks.example.org/algebra-1/linear-equations", teacher.userWorldId, null);
        GLActivity gl = AppHost.mainScreenOf("ann");
        assertEquals(View.VISIBLE, gl.findViewById(R.id.textbook_button_container).getVisibility());

        // No textbook chosen yet: the button offers the textbook worlds, her space's; choosing it opens its textbook.
        gl.findViewById(R.id.textbook_button_image_view).performClick();
        AppHost.fragment(gl, "TextbookWorldSelectorFragment");
        ListView worlds = gl.findViewById(R.id.textbook_world_selector_list);
        assertEquals(1, worlds.getCount());
        View world = worlds.getAdapter().getView(0, null, worlds);
        assertEquals("teacher", ((TextView) world).getText().toString());
        worlds.performItemClick(world, 0, 0);
        assertEquals(List.of("Linear equations", "Quadratic functions"), titles(page(tree -> tree != null && "Algebra 1".equals(tree.getDisplayName()))));
        AppHost.settleGraph();

        // The search panel offers the textbooks: a search there finds the textbook's pages of that name.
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
