package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;

import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import tree.DiscoverNode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Interests, as ann opens it from the bar: the other users' trees, each opened by a touch. */
@RunWith(RobolectricTestRunner.class)
public class MyInterestsTest extends AnnAndBenTestBase {
    /** A tree touched there opens, and again once the app knows it (the item belongs to the list's tree). */
    @Test
    public void aTreeTouchedInMyInterestsOpensEachTime() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        for (int i = 0; i < 2; i++) {
            AppHost.tapShown(gl, R.id.xMyInterestsButton);
            PearlTree interests = page(tree -> tree instanceof DiscoverNode);
            assertEquals(List.of("ben"), titles(interests));
            TreeNode item = interests.getRootNode().children.get(0);
            AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(item) != null);
            AppHost.settleGraph();
            AppHost.tapSurface(gl, AppHost.onScreen(item));
            assertEquals("ben", page(tree -> tree != null && tree.isLoaded() && !(tree instanceof DiscoverNode)).getDisplayName());
            AppHost.settleGraph();
        }
    }
}
