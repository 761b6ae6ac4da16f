package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.medal.MedalType;
import app.picks.PicksListFragment;
import app.tree.PearlTree;
import com.lansano.pearldroid.ui.gl.GLActivity;
import tree.DiscoverNode;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Another user's public tree, opened from My Interests on a large screen: its picks medal, touched where drawn, lists its picks. */
@Config(qualifiers = "xlarge-land")
public class PicksMedalTest extends MainScreenTestBase {
    @Test
    public void thePicksMedalOfAnotherUsersTreeTellsOfIt() throws Exception {
        AppHost.annAndBen();
        GLActivity gl = AppHost.mainScreenOf("ann");
        AppHost.tapShown(gl, R.id.xMyInterestsButton);
        PearlTree interests = AppHost.page(page -> page instanceof DiscoverNode);
        AppHost.settleGraph();
        AppHost.tapSurface(gl, AppHost.onScreen(interests.getRootNode().children.get(0)));
        AppHost.page(page -> page != null && page.isLoaded() && "ben".equals(page.getDisplayName()));
        // "No picks yet", as the gateway counts ben's tree's picks (none; his tree is in no textbook): the medal
        // opens the list of its picks.
        AppHost.tapMedal(gl, MedalType.COMMENTS);
        PicksListFragment picks = AppHost.fragment(gl, "PicksListFragment");
        AppHost.waitFor(() -> picks.controller.neighbours != null);
        assertEquals(List.of(), picks.controller.neighbours);
        assertEquals("0 picks of this tree", ((TextView) gl.findViewById(R.id.novelty_origin_title_view)).getText().toString());
    }
}
