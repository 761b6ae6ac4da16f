package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;

import app.core.SessionManager;
import app.graph.VisualGraph;
import com.lansano.api.amf.user.UserAmf;

import java.util.List;

import org.junit.Test;

/** A tree changed on the gateway (by another device) while the app was away, as the next start shows it. */
public class ChangedTreeTest extends MainScreenTestBase {
    @Test
    public void theNextStartShowsTheNewPageAndEdito() throws Exception {
        UserAmf ann = AppHost.signUpWithTwoPagesAndASubTree("ann");
        AppHost.call("createPearl", ann, "http://example.org/third", ann.userWorldId, null);
        AppHost.call("saveOrUpdateTreeEdito", ann, ann.userWorldId, "Ann reads here");
        AppHost.signOut();

        // The next start shows the cached tree, then the launch's sync brings the new page and the edito in the header.
        AppHost.mainScreenOf("ann");
        List<String> items = List.of("http://example.org/first", "http://example.org/second", "Reading", "http://example.org/third");
        for (int i = 0; i < 3 && !titles(SessionManager.instance.eventBus.getCurrentPage()).equals(items); i++) {
            AppHost.waitFor(() -> titles(SessionManager.instance.eventBus.getCurrentPage()).equals(items));
        }
        assertEquals(items, titles(SessionManager.instance.eventBus.getCurrentPage()));
        VisualGraph graph = SessionManager.instance.mediaManager;
        AppHost.waitFor(() -> graph.animator != null && "Ann reads here".equals(graph.animator.editoView.rawText));
        assertEquals("Ann reads here", graph.animator.editoView.rawText);
    }
}
