package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import app.note.edit.NoteEditorFragment;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * On a large screen (one test in its JVM: the screen's size is read once), the note editor opened from the header's add
 * star lies over the star, whose cells are under the editor's top rows: a finger on the editor's blank part beside its
 * text tool switch, over the star's New tree, leaves the editor and its typed title, and opens nothing.
 */
@Config(qualifiers = "xlarge-land")
public class ScreensOverStarLargeTest extends MainScreenTestBase {
    @Test
    public void aFingerOnTheNoteEditorsBlankPartKeepsItsText() throws Exception {
        UserAmf yan = (UserAmf) AppHost.call("createAccount", "yan", "secret1", "yan@example.org", null, 1, null);
        AppHost.call("createPearl", yan, "http://example.org/yan", yan.userWorldId, null);
        GLActivity gl = AppHost.launchToMainScreen();
        AppHost.page(tree -> tree != null && tree.getRootNode().children.size() == 1);
        AppHost.settleGraph();
        AppHost.bindNewTreeAvatarService();

        VelnoLixFragment star = AppHost.openAddStar(gl);
        AppHost.pick(gl, star, R.string.add_item_5, new ArrayList<>());
        NoteEditorFragment editor = AppHost.fragment(gl, "AddNoteFragment");
        editor.editText.setText("Typed title");
        View row = editor.getView().findViewById(R.id.toolbar_views_text_tool_switch);
        View cell = AppHost.branch(star, gl.getString(R.string.add_item_7), new ArrayList<>());
        AppHost.waitFor(() -> row.isShown() && !row.getRootView().isLayoutRequested());
        Rect under = new Rect(), beside = new Rect();
        cell.getGlobalVisibleRect(under);
        row.getGlobalVisibleRect(beside);
        assertTrue("the star's New tree lies under the row beside the switch", beside.right < under.centerX()
                && under.contains(under.centerX(), beside.centerY()));
        ScreensOverStarTest.fingerAt(row.getRootView(), under.centerX(), beside.centerY());
        assertTrue("the editor stays", editor.isAdded() && editor.getView().isShown());
        assertEquals("Typed title", editor.editText.getText().toString());
        assertNull("no form opens over it", gl.getSupportFragmentManager().findFragmentByTag("AddPearltreeFragment"));
        assertNotNull("the star is still under it", gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment"));
    }
}
