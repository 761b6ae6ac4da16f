package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;

import app.action.NodeAction;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import fragment.NewPearltreeFragment;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screen that places a new tree (the move screen's "New tree" row, the form's Create), its row touched while the line
 * is slow, the app left and taken back before the tree is made: it shows one "loading" dialog, and none is left over the
 * congrats once the tree is made.
 */
public class NewTreePlacingTest extends MainScreenTestBase {
    @Test
    public void aNewTreePlacedWhileTheAppIsLeftLeavesNoLoadingDialog() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("nina");
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("nina");
        GLActivity gl = main.get();
        PearlTree root = AppHost.page(tree -> tree != null && "nina".equals(tree.getDisplayName()));
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        AnotherUsersRootTest.openLink(gl, reading.getTree().getId().value);
        TreeMovePickerTest.picker(gl, NodeAction.MOVE, "Move the tree");
        AppHost.finger(row(gl.findViewById(R.id.tree_elements_flipper), "New tree"));
        NewPearltreeFragment form = AppHost.fragment(gl, "NewPearltreeFragment");
        form.titleEdit.setText("Shelf");
        AppHost.finger(form.createButton);
        View placing = AppHost.<Fragment>fragment(gl, "PlacePearltreeFragment").getView();

        CountDownLatch slow = AppHost.holdCalls();
        AppHost.finger(row(placing.findViewById(R.id.tree_elements_flipper), "nina"));
        main.pause().resume();
        assertEquals(1, loadingDialogs());
        slow.countDown();
        AppHost.waitFor(() -> gl.findViewById(R.id.secondary_button) != null);
        assertEquals("The tree is in Shelf.", TreeMovePickerTest.congratsText(gl));
        assertEquals(0, loadingDialogs());
    }

    /** The progress dialogs on screen. */
    private static long loadingDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.isShowing()).count();
    }

    /** The drawn row of the picker's shown list that shows text, once drawn. */
    private static View row(ViewFlipper flipper, String text) throws InterruptedException {
        ListView list = (ListView) flipper.getChildAt(flipper.getChildCount() - 1);
        AppHost.waitFor(() -> TreeMovePickerTest.row(list, text) != null);
        return TreeMovePickerTest.row(list, text);
    }
}
