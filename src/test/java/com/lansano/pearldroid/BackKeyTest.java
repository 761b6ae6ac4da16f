package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import app.core.SessionManager;
import app.newtree.AddPearltreeFragment;
import app.tree.TreeNode;
import com.lansano.pearldroid.ui.gl.GLActivity;
import tree.DiscoverNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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

    /**
     * ben's main screen, ended by the system with his page's window open, is recreated from its saved state (which
     * has no window) and works as a fresh one: its add button opens the add menu, and Back closes it.
     */
    @Test
    public void aMainScreenRecreatedWithAPageWindowOpenWorksAsAFreshOne() throws Exception {
        ActivityController<GLActivity> main = AppHost.startMainScreenOf("ben");
        AppHost.settleGraph();
        TreeNode page = SessionManager.instance.eventBus.getCurrentPage().getRootNode().children.get(0);
        AppHost.tapSurface(main.get(), AppHost.onScreen(page));
        AppHost.waitFor(() -> "NodeInfoFragment".equals(TreeHeaderTest.currentScreen()));
        assertTrue("his page's window is open", "NodeInfoFragment".equals(TreeHeaderTest.currentScreen()));

        // Home; the system ends the stopped main screen, then makes it again from its saved state.
        Bundle saved = new Bundle();
        main.pause().stop().saveInstanceState(saved).destroy();
        GLActivity gl = Robolectric.buildActivity(GLActivity.class, main.getIntent()).setup(saved).get();
        page(tree -> tree != null && tree.getDisplayName().equals("ben"));
        AppHost.openAddStar(gl);
        gl.onBackPressed();
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        assertNull("no screen is left over the graph", TreeHeaderTest.currentScreen());
        assertFalse("the main screen stays up", gl.isFinishing());
        SettingsMenuTest.leave(gl);
    }

    /**
     * ann's new-tree form, a blank name: Create by finger, and the back key at once, before the refusal's dialog is up
     * (the key goes to the main screen): the dialog shows over the form (no crash), its OK by finger closes it, and
     * the back key then closes the form.
     */
    @Test
    public void backRightAfterABlankNewTreeNameLeavesItsDialogAndThenClosesTheForm() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        AppHost.bindNewTreeAvatarService();
        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_7, new java.util.ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("   ");
        AppHost.fingerNow(form.submitButton);
        backKey(gl);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the refusal is shown", refusal != null && refusal.isShowing());
        assertTrue("the form stays under it", form.isResumed());
        AppHost.finger(refusal.getButton(DialogInterface.BUTTON_NEUTRAL));
        AppHost.waitFor(() -> !refusal.isShowing());
        backKey(gl);
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("AddPearltreeFragment") == null);
        assertNull("the form is closed", gl.getSupportFragmentManager().findFragmentByTag("AddPearltreeFragment"));
        assertFalse("the main screen stays up", gl.isFinishing());
    }

    /** The back key pressed on the main screen's window. */
    private static void backKey(GLActivity gl) throws InterruptedException {
        gl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        gl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.waitFor(() -> true);
    }
}
