package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import app.audio.RecordAudioController;
import app.audio.RecordAudioFragment;
import app.core.SessionManager;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A sound recorded from the add star and left unnamed, by a finger on the record screen's controls: the microphone's recording
 * becomes a pearl of the tree, drawn there, under the date it was made, its file on the gateway stand-in. One discarded
 * by the screen's back is not.
 */
public class AudioTest extends MainScreenTestBase {
    @Test
    public void aSoundRecordedFromTheAddStarBecomesAPearl() throws Exception {
        GLActivity gl = mainScreen("ruth");
        PearlTree root = SessionManager.instance.eventBus.getCurrentPage();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        VelnoLixFragment star = AppHost.openAddStar(gl);
        AppHost.pick(gl, star, R.string.add_tree_node, new ArrayList<>());
        AppHost.pick(gl, star, R.string.add_item, new ArrayList<>());

        // The record screen, touched where it draws its controls: its record icon starts the microphone, which writes the
        // sound where the recorder was told.
        RecordAudioFragment screen = AppHost.fragment(gl, "RecordAudioFragment");
        AppHost.fingerNow(screen.recordIcon);
        assertTrue("recording", screen.recorder.recording);
        byte[] sound = {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x64};
        Files.write(Paths.get(shadowOf(screen.recorder.recorder).getOutputPath()), sound);
        // Its timer ticks at every turn of the main looper while it records: paused before the looper runs.
        AppHost.fingerNow(screen.pauseIcon);
        assertTrue("paused: the record icon is back", screen.recordIcon.isShown() && !screen.pauseIcon.isShown());
        // Its stop button, then its save button with the name box it then shows left blank: the sound is named by
        // the date and time it stopped.
        String before = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        AppHost.finger(screen.recordButton);
        String after = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        assertTrue("the name box is shown", screen.nameInput.isShown());
        AppHost.finger(screen.saveButton);
        // Its upload starts once its item is made, after a gateway call and the app's background steps: waited for
        // again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        }

        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(DocumentUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(DocumentUploadService.class, upload).create().get().onHandleIntent(upload);
        assertArrayEquals("the gateway has the sound", sound, gateway.uploads.get(upload.getIntExtra("urlId", -1)));
        List<String> shown = AppHost.titles(root);
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertEquals("the sound is in the tree: " + shown, 1, shown.size());
        String name = shown.get(0);
        assertTrue(name, name.compareTo(before + ".mp3") >= 0 && name.compareTo(after + ".mp3") <= 0);
        assertTrue("and is a pearl of it: " + titles, titles.contains(name));
        // The recorder and the add star close, and the sound is drawn in the tree.
        TreeNode item = root.getRootNode().children.get(0);
        AppHost.waitFor(() -> SessionManager.instance.mediaManager.drawn(item) != null);
        assertNotNull("drawn", SessionManager.instance.mediaManager.drawn(item));
        assertNull("no screen left open", SessionManager.instance.executor.getCurrentFragmentState());

        // A second sound, started and paused, then left by the screen's back icon: asked, Discard ends the recording and
        // the screen.
        star = AppHost.openAddStar(gl);
        AppHost.pick(gl, star, R.string.add_tree_node, new ArrayList<>());
        AppHost.pick(gl, star, R.string.add_item, new ArrayList<>());
        RecordAudioFragment second = AppHost.fragment(gl, "RecordAudioFragment");
        AppHost.fingerNow(second.recordIcon);
        AppHost.fingerNow(second.pauseIcon);
        AppHost.finger(second.rootView.findViewById(R.id.editors_button));
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(gl.getString(R.string.record_audio_confirm_dialog_3), shadowOf(discard).getMessage().toString());
        AppHost.finger(discard.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitFor(() -> !(SessionManager.instance.executor.currentController instanceof RecordAudioController));
        assertNull("the screen is left", SessionManager.instance.executor.currentController);
        assertNull("the microphone is released", second.recorder.recorder);
        assertNull("nothing more is uploaded", shadowOf(app).getNextStartedService());
        assertEquals("nothing more is in the tree", titles, AppHost.titlesOnGateway(root.getId()));
    }
}
