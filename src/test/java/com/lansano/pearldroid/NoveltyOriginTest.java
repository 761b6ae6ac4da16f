package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.ListView;

import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.core.SessionManager;
import app.tree.ScrapNode;
import com.lansano.api.amf.ajax.user.UserOrAssoAsPearlAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import ui.unfollow.NoveltyOriginFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where an activity of ann's My Activity comes from (the UNFOLLOW action on it), and muting that source. */
@RunWith(RobolectricTestRunner.class)
public class NoveltyOriginTest extends AnnAndBenTestBase {
    @Test
    public void anActivitysSourceIsShownAndMuted() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        gl.findViewById(R.id.xMyActivityButton).performClick();
        ScrapNode comment = (ScrapNode) page(tree -> SessionManager.instance.eventBus.description.isMyActivity()
                && tree.getRootNode().children.stream().anyMatch(node -> node instanceof ScrapNode))
                .getRootNode().children.stream().filter(node -> node instanceof ScrapNode).findFirst().get();
        new NodeActionHandler(NodeAction.UNFOLLOW, comment, (NodeAction) null).performAction(gl);
        NoveltyOriginFragment origins = AppHost.fragment(gl, "UnfollowFragment");
        AppHost.waitFor(() -> origins.listView != null && origins.listView.getAdapter() != null);

        // ben's row offers to mute him; muted, it offers to unmute, and the gateway holds him muted.
        ListView list = origins.listView;
        Button button = list.getAdapter().getView(0, null, list).findViewById(R.id.picks_button);
        assertEquals(gl.getString(R.string.picks_text_8), button.getText().toString());
        button.performClick();
        assertEquals(gl.getString(R.string.picks_text_7), ((Button) list.getAdapter().getView(0, null, list).findViewById(R.id.picks_button)).getText().toString());
        AppHost.waitFor(() -> {
            try {
                return ((UserOrAssoAsPearlAmf) ((List<?>) AppHost.call("getNoveltyOrigin", annAndBen[0], comment.getNodeId())).get(0)).ownerId == 0;
            } catch (InterruptedException e) {
                return false;
            }
        });
        assertEquals(0, ((UserOrAssoAsPearlAmf) ((List<?>) AppHost.call("getNoveltyOrigin", annAndBen[0], comment.getNodeId())).get(0)).ownerId);
    }
}
