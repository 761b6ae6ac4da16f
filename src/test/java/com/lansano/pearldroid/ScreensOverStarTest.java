package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.EditText;

import app.newtree.AddPearltreeFragment;
import app.note.edit.NoteEditorFragment;
import app.tree.PearlTree;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The screens the add star opens lie over the star, which stays under them: a finger on a blank part of the note editor
 * (its label row) or of the new-tree form (below its picture row) leaves the screen and what was typed in it, the star
 * still under it.
 */
public class ScreensOverStarTest extends MainScreenTestBase {
    @Test
    public void aFingerOnABlankPartKeepsTheScreenAndItsText() throws Exception {
        UserAmf xia = (UserAmf) AppHost.call("createAccount", "xia", "secret1", "xia@example.org", null, 1, null);
        AppHost.call("createPearl", xia, "http://example.org/xia", xia.userWorldId, null);
        GLActivity gl = AppHost.launchToMainScreen();
        PearlTree root = AppHost.page(tree -> tree != null && tree.getRootNode().children.size() == 1);
        AppHost.settleGraph();
        AppHost.bindNewTreeAvatarService();

        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_5, new ArrayList<>());
        NoteEditorFragment editor = AppHost.fragment(gl, "AddNoteFragment");
        editor.editText.setText("Typed title");
        blankPart(editor.getView().findViewById(R.id.new_pearltree_text_view), 0);
        assertTrue("the editor stays", editor.isAdded() && editor.getView().isShown());
        assertEquals("Typed title", editor.editText.getText().toString());
        assertFalse("nothing asks to leave", ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull("the star is still under it", gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment"));
        // Its title cleared, its Close asks the editor's script for the body (answered empty) and leaves it; the star's
        // full-screen Close then closes the star.
        editor.editText.setText("");
        View page = editor.getView();
        ValueCallback<String> loaded = shadowOf(editor.webView).getLastEvaluatedJavascriptCallback();
        AppHost.finger(page.findViewById(R.id.editors_button));
        AppHost.waitFor(() -> shadowOf(editor.webView).getLastEvaluatedJavascriptCallback() != loaded);
        shadowOf(editor.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"\"");
        AppHost.waitFor(() -> !page.isAttachedToWindow());
        AppHost.finger(gl.findViewById(R.id.actionbar_full_screen_button));
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);

        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        EditText name = form.getView().findViewById(R.id.new_pearltree_edit_text);
        name.setText("Typed tree");
        blankPart(form.getView().findViewById(R.id.add_pearltree_relative_layout), 80);
        assertTrue("the form stays", form.isAdded() && form.getView().isShown());
        assertEquals("Typed tree", name.getText().toString());
        assertNotNull("the star is still under it", gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment"));
        assertFalse("nothing is made", AppHost.titlesOnGateway(root.getId()).contains("Typed tree"));
    }

    /** A finger's tap in the window at three quarters of the row's width, below the row by that many pixels (on it for 0). */
    static void blankPart(View row, int below) throws InterruptedException {
        View window = row.getRootView();
        AppHost.waitFor(() -> row.isShown() && !window.isLayoutRequested());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        fingerAt(window, at[0] + row.getWidth() * 0.75f, at[1] + (below == 0 ? row.getHeight() / 2f : row.getHeight() + below));
    }

    /** A finger's tap in the window at (x, y). */
    static void fingerAt(View window, float x, float y) throws InterruptedException {
        assertTrue("the spot lies in the window", x < window.getWidth() && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        AppHost.touch(window, now, now, MotionEvent.ACTION_DOWN, x, y);
        AppHost.touch(window, now, now + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.waitFor(() -> true);
    }
}
