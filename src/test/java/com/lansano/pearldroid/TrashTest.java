package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.callbacks.DeckView;
import app.core.SessionManager;
import app.geometry.Point2;
import app.recovery.RecoverContentFragment;
import app.recovery.RecoverFragment;
import app.tree.PearlTree;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * On the main screen, a page dragged onto the deck docks in the dropzone, and the trash shows; another page dropped
 * onto the trash is deleted, and the trash gives it back.
 */
public class TrashTest extends MainScreenTestBase {
    @Test
    public void aPageDroppedOnTheTrashIsRecoveredFromIt() throws Exception {
        PearlTree root = AppHost.newSession(AppHost.signUpWithTwoPagesAndASubTree("tess"));
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        TreeNode first = root.getRootNode().children.get(0);
        TreeNode second = root.getRootNode().children.get(1);
        AppHost.waitFor(() -> second.getRenderer() != null && SessionManager.instance.mediaManager.actionQueue.currentAction == null);
        // The session's first sync brings the account's version the app keeps up to date.
        AppHost.synchronize();
        // A page dragged onto the deck docks there: it moves into the dropzone, and the trash shows.
        DeckView deck = SessionManager.instance.mediaManager.view.deckView;
        AppHost.drag(gl.surfaceView, AppHost.onScreen(first), AppHost.onDeck());
        AppHost.waitFor(() -> !root.getRootNode().children.contains(first) && deck.showTrash);
        assertTrue(deck.showTrash);
        AppHost.synchronize();
        PearlTree dropzone = SessionManager.instance.currentUser.getSpaceTree().tree;
        assertEquals(Arrays.asList("Dropzone", "http://example.org/first"), AppHost.titlesOnGateway(dropzone.getHitCount()));

        // Then the other page dropped onto the trash leaves the tree.
        AppHost.settleGraph();
        Point2 trash = deck.trash.convertLocalToScreenCoordinates(Point2.zero());
        AppHost.drag(gl.surfaceView, AppHost.onScreen(second), new Point2(trash.x + 10, trash.y));
        AppHost.waitFor(() -> !root.getRootNode().children.contains(second));
        AppHost.synchronize();
        assertEquals(Arrays.asList("tess", "Reading"), AppHost.titlesOnGateway(root.getHitCount()));

        // The deck's trash tapped: the first branch of its star recovers the deletions.
        AppHost.settleGraph();
        deck.trash.onTapped();
        AppHost.pick(gl, AppHost.star(gl), R.string.trash_node_2, new ArrayList<>());
        RecoverFragment recover = (RecoverFragment) AppHost.<RecoverContentFragment>fragment(gl, "RecoverFragment").controller;
        AppHost.waitFor(() -> recover.recoverState == 1);
        assertEquals(gl.getString(R.string.title_trash), ((TextView) gl.findViewById(R.id.recover_message_text)).getText().toString());
        assertEquals(Arrays.asList("tess", "Reading", "http://example.org/second"), AppHost.titlesOnGateway(root.getHitCount()));
    }
}
