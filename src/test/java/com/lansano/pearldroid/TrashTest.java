package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.core.SessionManager;
import app.recovery.RecoverContentFragment;
import app.recovery.RecoverFragment;
import app.tree.PearlTree;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A page deleted from a user's own tree, recovered from the trash of the main screen's deck. */
public class TrashTest extends MainScreenTestBase {
    @Test
    public void aDeletedPageIsRecoveredFromTheTrash() throws Exception {
        PearlTree root = AppHost.newSession(AppHost.signUpWithTwoPagesAndASubTree("tess"));
        GLActivity gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        TreeNode second = root.getRootNode().children.get(1);
        AppHost.waitFor(() -> second.getRenderer() != null);
        // The session's first sync brings the account's version the app keeps up to date.
        AppHost.synchronize();
        new NodeActionHandler(NodeAction.DELETE, second, (NodeAction) null).performAction(gl);
        AppHost.waitFor(() -> !root.getRootNode().children.contains(second));
        AppHost.synchronize();
        assertEquals(Arrays.asList("tess", "http://example.org/first", "Reading"), AppHost.titlesOnGateway(root.getHitCount()));

        // The deck's trash tapped: the first branch of its star recovers the deletions.
        AppHost.settleGraph();
        SessionManager.instance.mediaManager.view.deckView.trash.onTapped();
        AppHost.pick(gl, AppHost.star(gl), R.string.trash_node, new ArrayList<>());
        RecoverFragment recover = (RecoverFragment) AppHost.<RecoverContentFragment>fragment(gl, "RecoverFragment").controller;
        AppHost.waitFor(() -> recover.recoverState == 1);
        assertEquals(gl.getString(R.string.title_trash), ((TextView) gl.findViewById(R.id.recover_message_text)).getText().toString());
        assertEquals(Arrays.asList("tess", "http://example.org/first", "Reading", "http://example.org/second"),
                AppHost.titlesOnGateway(root.getHitCount()));
    }
}
