package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.core.SessionManager;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.view.SyncManager;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import premium.PremiumLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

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
        assertEquals("the add items", Arrays.asList("Note", "New tree", "Web page", "Photo, video, audio", "Document", "From other apps"), labels);

        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        AddPearltreeController controller = form.controller;
        EditText name = form.getView().findViewById(R.id.new_pearltree_edit_text);
        // A blank name is refused: nothing is saved, and after the dialog's OK the form takes a name.
        name.setText("   ");
        form.submitButton.performClick();
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Give the new tree a name first.", shadowOf(refusal).getMessage().toString());
        refusal.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.waitFor(() -> !refusal.isShowing());
        assertFalse("the refused name is not saved", controller.model.inProgress || controller.model.succeeded);
        assertEquals(Arrays.asList("nina"), AppHost.titlesOnGateway(root.getId()));
        assertTrue("the form is still shown", form.isResumed());
        name.setText("Recipes");
        form.descriptionInput.setText("What we cook");
        form.submitButton.performClick();
        AppHost.waitFor(() -> controller.model.succeeded || controller.model.failed);
        assertTrue("the new tree is saved", controller.model.succeeded);
        assertTrue("it is shown in the tree", root.getRootNode().children.contains(controller.model.tree));
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the gateway holds it: " + titles, titles.contains("Recipes"));
        assertNewTree(root, controller, "Recipes", "What we cook", false);

        // A second new tree right after the first one, made private (a premium user's choice: this test's own call
        // makes nina one).
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        star = AppHost.openAddStar(gl);
        AppHost.pick(gl, star, R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment second = AppHost.fragment(gl, "AddPearltreeFragment");
        AddPearltreeController secondController = second.controller;
        ((EditText) second.getView().findViewById(R.id.new_pearltree_edit_text)).setText("Garden");
        second.descriptionInput.setText("What we grow");
        second.privacyCheckBox.performClick();
        second.submitButton.performClick();
        AppHost.waitFor(() -> secondController.model.succeeded || secondController.model.failed);
        assertNewTree(root, secondController, "Garden", "What we grow", true);
    }

    /**
     * The tree the form made stands in the app and on the gateway under its server id, with its description once the
     * sync and the description's call have ended, and private as chosen, in the app and on the gateway (a private one's
     * privacy goes with the next sync, once the tree has its server id).
     */
    private static void assertNewTree(PearlTree root, AddPearltreeController controller, String title, String description,
            boolean isPrivate) throws Exception {
        assertTrue("the new tree is saved", controller.model.succeeded);
        PositionedItem item = controller.model.tree;
        PearlTree tree = item.getTree();
        AppHost.waitFor(() -> !SyncManager.syncController.pendingChanges.hasChanges() && SyncManager.syncController.currentRequest == null);
        AppHost.endCalls();
        PearlAmf onGateway = null;
        for (PearlAmf pearl : AppHost.itemsOnGateway(root.getId())) {
            if (title.equals(pearl.title)) {
                onGateway = pearl;
            }
        }
        assertEquals("its item's id", onGateway.id, item.modifiedAt.value);
        assertEquals("its tree's id", onGateway.parentTree.treeId, tree.getId().value);
        assertEquals("its privacy", isPrivate ? 3 : 1, tree.privacyLevel);
        assertEquals("its privacy on the gateway", isPrivate ? Integer.valueOf(2) : null, PrivateTreeTest.privacyOnGateway(tree));
        assertEquals(description, ((TreeEditoAmf) AppHost.call("getTreeEdito", tree.getId())).editoText);
    }
}
