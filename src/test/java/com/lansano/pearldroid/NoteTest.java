package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.ValueCallback;

import app.background.NetworkExecutor;
import app.core.SessionManager;
import app.note.edit.NoteEditorController;
import app.webeditor.EditorStep;
import com.lansano.api.amf.tree.PearlAmf;
import app.note.edit.NoteEditorFragment;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.velnolix.VelnoLixController;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A note written in the add star's editor and published, read back from the gateway stand-in; one left with back and Discard is not, and back goes on. */
public class NoteTest extends MainScreenTestBase {
    @Test
    public void aNoteWrittenInTheEditorIsPublished() throws Exception {
        // Paula's tree holds a page; the bottom bar's add button opens the star.
        UserAmf paula = (UserAmf) AppHost.call("createAccount", "paula", "secret1", "paula@example.org", null, 1, null);
        AppHost.call("createPearl", paula, "http://example.org/recipes", paula.userWorldId, null);
        GLActivity gl = AppHost.launchToMainScreen();
        PearlTree root = AppHost.page(tree -> tree != null && tree.getRootNode().children.size() == 1);
        VelnoLixFragment star = AppHost.openAddStar(gl);
        List<String> labels = new ArrayList<>();
        AppHost.pick(gl, star, R.string.add_item_5, labels);

        // Its title typed, and Publish touched where the editor draws it. Its body, the editor's web view, has the room
        // from the title down to Close (this host's web views, drawn by a stand-in, get no frame of their own).
        NoteEditorFragment editor = AppHost.fragment(gl, "AddNoteFragment");
        editor.editText.setText("Shopping");
        View close = editor.getView().findViewById(R.id.editors_button);
        AppHost.waitFor(() -> close.isLaidOut() && !close.getRootView().isLayoutRequested());
        assertTrue("the body has the room below the title: " + editor.webView.getMeasuredHeight(), editor.webView.getMeasuredHeight() > 200
                && editor.editText.getBottom() + editor.webView.getMeasuredHeight() == close.getTop());
        AppHost.finger(editor.views.publishButton);
        AppHost.waitFor(() -> shadowOf(editor.webView).getLastEvaluatedJavascriptCallback() != null);
        // The editor's script answers with the note's content, as the web view hands it back.
        shadowOf(editor.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<p>milk, eggs</p>\"");
        NoteEditorController controller = editor.controller;
        AppHost.waitFor(() -> controller.step != EditorStep.STEP_IN_PROGRESS);
        assertEquals(EditorStep.STEP_SUCCEEDED, controller.step);
        assertSame("the note is placed in her tree", root, controller.note);
        assertTrue("it is a note of the tree", root.getRootNode().children.contains(controller.parent) && ((EditablePage) controller.parent).isNote());

        List<PearlAmf> items = AppHost.itemsOnGateway(root.getId());
        PearlAmf note = items.get(items.size() - 1);
        assertEquals("Shopping", note.title);
        assertEquals("<p>milk, eggs</p>", note.description);

        // A second note, back pressed once the gateway has answered, before the app takes the answer (on the main looper,
        // which runs only in waitFor): back asks the editor's script first (unanswered here), the answer closes the form and draws it.
        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_5, new ArrayList<>());
        NoteEditorFragment second = AppHost.fragment(gl, "AddNoteFragment");
        second.editText.setText("Chores");
        second.views.publishButton.performClick();
        AppHost.waitFor(() -> shadowOf(second.webView).getLastEvaluatedJavascriptCallback() != null);
        shadowOf(second.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<p>dishes</p>\"");
        NoteEditorController secondController = second.controller;
        ThreadPoolExecutor calls = NetworkExecutor.INSTANCE.executor;
        while (calls.getActiveCount() > 0 || !calls.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
        gl.onBackPressed();
        AppHost.waitFor(() -> secondController.parent != null && SessionManager.instance.mediaManager.drawn(secondController.parent) != null);
        assertEquals(EditorStep.STEP_SUCCEEDED, secondController.step);
        assertNotNull("the second note is drawn", SessionManager.instance.mediaManager.drawn(secondController.parent));
        assertTrue("the gateway holds it", AppHost.titlesOnGateway(root.getId()).contains("Chores"));

        // A third note on a slow line (the app's calls wait): back while it is saved, and the editor's dialog's Discard
        // closes the editor before the gateway answers. The note is saved all the same, and drawn once the answer comes.
        CountDownLatch line = AppHost.holdCalls();
        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_5, new ArrayList<>());
        NoteEditorFragment third = AppHost.fragment(gl, "AddNoteFragment");
        NoteEditorController thirdController = third.controller;
        third.editText.setText("Errands");
        third.views.publishButton.performClick();
        AppHost.waitFor(() -> shadowOf(third.webView).getLastEvaluatedJavascriptCallback() != null);
        shadowOf(third.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<p>post office</p>\"");
        assertEquals(EditorStep.STEP_IN_PROGRESS, thirdController.step);
        ValueCallback<String> published = shadowOf(third.webView).getLastEvaluatedJavascriptCallback();
        gl.onBackPressed();
        AppHost.waitFor(() -> shadowOf(third.webView).getLastEvaluatedJavascriptCallback() != published);
        shadowOf(third.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<p>post office</p>\"");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !third.isAdded());
        assertEquals("the editor closed before the answer", EditorStep.STEP_IN_PROGRESS, thirdController.step);
        line.countDown();
        AppHost.waitFor(() -> thirdController.parent != null && SessionManager.instance.mediaManager.drawn(thirdController.parent) != null);
        assertEquals(EditorStep.STEP_SUCCEEDED, thirdController.step);
        assertNotNull("the third note is drawn", SessionManager.instance.mediaManager.drawn(thirdController.parent));
        assertTrue("the gateway holds it", AppHost.titlesOnGateway(root.getId()).contains("Errands"));
        // Discard showed the star again, over the bottom bar: a finger beside its cells closes it.
        AppHost.finger(gl.findViewById(R.id.actionbar_full_screen_button));
        AppHost.waitFor(() -> gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        assertNull("the star is closed", gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment"));

        // A third note left with back: the editor asks before leaving; Discard closes it and shows the star again, back
        // closes the star, and back on the main screen (its history empty) leaves, with no exception on any thread.
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        AppHost.pick(gl, AppHost.openAddStar(gl), R.string.add_item_5, new ArrayList<>());
        NoteEditorFragment draft = AppHost.fragment(gl, "AddNoteFragment");
        draft.editText.setText("Draft");
        ValueCallback<String> loaded = shadowOf(draft.webView).getLastEvaluatedJavascriptCallback();
        gl.onBackPressed();
        AppHost.waitFor(() -> shadowOf(draft.webView).getLastEvaluatedJavascriptCallback() != loaded);
        shadowOf(draft.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<p>a thought</p>\"");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gl.getString(R.string.note_editor_dialog_2), shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> SessionManager.instance.executor.currentController instanceof VelnoLixController);
        assertTrue("the star is shown again", SessionManager.instance.executor.currentController instanceof VelnoLixController);
        gl.onBackPressed();
        AppHost.waitFor(() -> !SessionManager.instance.executor.hasActiveController());
        gl.onBackPressed();
        assertTrue(gl.isFinishing());
        assertFalse("nothing is saved", AppHost.titlesOnGateway(root.getId()).contains("Draft"));
        assertEquals(List.of(), uncaught);
    }
}
