package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.medal.MedalType;
import app.tree.PearlTree;
import com.lansano.pearldroid.ui.gl.GLActivity;
import nodeinfo.NodeInfoFragment;
import tree.DiscoverNode;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Another user's public tree, opened from My Interests on a large screen: its picks medal, touched where drawn. */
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
        // "No picks yet": a public tree's medal tells of the tree as the gateway describes it.
        AppHost.tapMedal(gl, MedalType.COMMENTS);
        NodeInfoFragment medal = AppHost.fragment(gl, "AuthorTextbookMedal");
        AppHost.waitFor(() -> medal.binding != null);
        assertEquals("ben", ((TextView) medal.binding.titleView).getText().toString());
    }
}
