package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.core.SessionManager;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.tree.PearlTree;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Adding from the main screen: the add star and what its items open, each result read back from
 * the gateway stand-in.
 */
public class AddingTest extends MainScreenTestBase {
    @Test
    public void theAddStarCreatesANewPearltree() throws Exception {
        GLActivity gl = mainScreen("nina");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        // Her tree is empty: its panel opens the add star.
        AppHost.tapEmptyPanel(gl);
        VelnoLixFragment star = AppHost.star(gl);
        List<String> labels = new ArrayList<>();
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
