package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.panel.PanelState;
import app.tree.PearlTree;
import app.tree.TeamNode;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import tree.DiscoverNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's feeds, as ann opens them after ben added a page, commented on hers and asked to join her tree. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest extends AnnAndBenTestBase {
    @Test
    public void eachFeedShowsItsOwnList() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        AppHost.settleGraph();

        // Popular and Trending, from the filter star of My Interests' header: the trees of all, the most items first (ties: the latest changed first); the pages of all.
        gl.findViewById(R.id.xMyInterestsButton).performClick();
        page(tree -> tree instanceof DiscoverNode);
        AppHost.tapHeader(gl, HButtonType.FILTER_MYINTERESTS);
        AppHost.pick(gl, AppHost.star(gl), R.string.one_on_mine_and_friends, new ArrayList<>());
        assertEquals(List.of("ben", "ann"), titles(page(tree -> tree != null && !(tree instanceof DiscoverNode))));
        AppHost.tapHeader(gl, HButtonType.FILTER_MYINTERESTS);
        AppHost.pick(gl, AppHost.star(gl), R.string.one_on_mine_and_everyone, new ArrayList<>());
        assertEquals(List.of("http://example.org/ben", "http://example.org/ann"), titles(page(tree -> SessionManager.instance.eventBus.description.isTrending() && !tree.getRootNode().children.isEmpty())));
        AppHost.settleGraph();

        // My Activity: ben's team request and his comment on ann's page, the latest first.
        gl.findViewById(R.id.xMyActivityButton).performClick();
        List<String> activity = titles(page(tree -> SessionManager.instance.eventBus.description.isMyActivity()));
        assertEquals(List.of("ben asks to join ann", "ben commented: Nice page"), activity);
        // A tap on the comment's row opens the tree of the page it is about (its row read once the graph is at rest).
        AppHost.waitInRealTime(AppHost::graphIdle);
        TreeNode comment = SessionManager.instance.eventBus.getCurrentPage().getRootNode().children.get(1);
        AppHost.tapSurface(gl, AppHost.onScreen(comment));
        assertEquals(List.of("http://example.org/ann"), titles(page(tree -> tree != null && "ann".equals(tree.getDisplayName()))));
        AppHost.settleGraph();

        // My last adds (the menu's "Latest additions", the page's title too): ann's page only.
        latestAdditions(gl);
        PearlTree adds = page(tree -> tree instanceof TeamNode);
        assertEquals("Latest additions", adds.getDisplayName());
        assertEquals(List.of("http://example.org/ann"), titles(adds));

        // Load more: fingers scrolling down My last adds (above the deck) go on past its first 50.
        for (int i = 1; i <= 50; i++) {
            AppHost.call("createPearl", annAndBen[0], "http://example.org/ann" + i, annAndBen[0].userWorldId, null);
        }
        // The bar offers the menu again from home.
        AppHost.tapShown(gl, R.id.navigation_home_button);
        page(tree -> tree != null && "ann".equals(tree.getDisplayName()));
        AppHost.settleGraph();
        latestAdditions(gl);
        PearlTree lastAdds = page(tree -> tree instanceof TeamNode && tree.getRootNode().children.size() == 50);
        AppHost.settleGraph();
        int history = SessionManager.instance.eventBus.treeRefresher.entries.size();
        for (int drag = 0; drag < 3 && lastAdds.getRootNode().children.size() == 50; drag++) {
            long now = SystemClock.uptimeMillis();
            AppHost.touch(gl.surfaceView, now, now, MotionEvent.ACTION_DOWN, 160, 300);
            for (int i = 1; i <= 7; i++) {
                AppHost.touch(gl.surfaceView, now, now + 15 * i, MotionEvent.ACTION_MOVE, 160, 300 - 42 * i);
            }
            AppHost.touch(gl.surfaceView, now, now + 100, MotionEvent.ACTION_UP, 160, 6);
            AppHost.waitFor(() -> lastAdds.getRootNode().children.size() > 50);
        }
        List<String> more = titles(page(tree -> tree instanceof TeamNode && tree.getRootNode().children.size() > 50));
        assertEquals(List.of("http://example.org/ann50", "http://example.org/ann"), List.of(more.get(0), more.get(50)));
        // A load-more is no new place: the back history keeps its length.
        assertEquals(history, SessionManager.instance.eventBus.treeRefresher.entries.size());
    }

    /** The menu opened from the bar, then its "Latest additions", which it runs once closed. */
    private static void latestAdditions(GLActivity gl) throws InterruptedException {
        AppHost.tapShown(gl, R.id.navigation_pearls_button);
        AppHost.waitFor(() -> gl.menuController.state == PanelState.OPENED);
        AppHost.tapShown(gl, R.id.settings_menu_item_view_7);
    }
}
