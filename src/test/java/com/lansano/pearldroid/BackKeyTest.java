package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.SessionManager;
import com.lansano.pearldroid.ui.gl.GLActivity;
import tree.DiscoverNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back key on the main screen goes back through the pages visited, then leaves. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest extends AnnAndBenTestBase {
    @Test
    public void backReturnsThroughThePagesVisited() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        gl.findViewById(R.id.xMyInterestsButton).performClick();
        page(tree -> tree instanceof DiscoverNode);
        gl.findViewById(R.id.xMyActivityButton).performClick();
        page(tree -> SessionManager.instance.eventBus.description.isMyActivity());

        gl.onBackPressed();
        page(tree -> tree instanceof DiscoverNode);
        gl.onBackPressed();
        page(tree -> tree != null && tree.getDisplayName().equals("ann"));
        assertFalse("the main screen stays up", gl.isFinishing());
        // At the start of the history, back leaves.
        gl.onBackPressed();
        assertTrue(gl.isFinishing());
    }
}
