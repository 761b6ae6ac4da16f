package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.core.SessionManager;
import app.net.CookieStore;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.state.UserCache;
import app.tree.PearlTree;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Adding from the main screen: the add star and what its items open, each result read back from
 * the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddingTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        CookieStore.instance.saveCookies(null);
        UserCache.instance.entries.clear();
        SessionManager.instance.mediaManager = null;
    }

    @After
    public void stopGateway() {
        SessionManager.instance.logout();
        gateway.stop();
        UserCache.instance.entries.clear();
    }

    /** A new user's session stored, then the launch, the automatic login and the main screen on the root tree. */
    private static GLActivity mainScreen(String name) throws Exception {
        GLActivity gl = AppHost.launch(name);
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        assertNotNull("the main screen shows a tree", SessionManager.instance.eventBus.getCurrentPage());
        return gl;
    }

    @Test
    public void theAddStarCreatesANewPearltree() throws Exception {
        GLActivity gl = mainScreen("nina");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        VelnoLixFragment star = AppHost.openAddStar(gl);
        List<String> labels = new ArrayList<>();
        AppHost.pick(gl, star, R.string.add_node_2, labels);
        assertEquals("the star's first level", Arrays.asList("Team up", "Add"), labels);
        labels.clear();
        AppHost.bindNewTreeAvatarService();
        AppHost.pick(gl, star, R.string.add_item_7, labels);
        assertEquals("the add items", Arrays.asList("Note", "New pearltree", "Web page", "Photo, video, audio", "Document", "Share"), labels);

        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        AddPearltreeController controller = (AddPearltreeController) form.controller;
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("Recipes");
        form.descriptionInput.setText("What we cook");
        form.submitButton.performClick();
        AppHost.waitFor(() -> controller.model.succeeded || controller.model.failed);
        assertTrue("the new tree is saved", controller.model.succeeded);
        assertTrue("it is shown in the tree", root.getRootNode().children.contains(controller.model.tree));
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the gateway holds it: " + titles, titles.contains("Recipes"));
    }
}
