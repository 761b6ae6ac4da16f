package com.lansano.pearldroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import actions.ActionList;
import amf.service.AmfBridge;
import app.database.PearlUtils;
import app.note.edit.NoteEditorController;
import app.resource.PearlCreationCallback;
import app.resource.PickedMediaType;
import app.resource.ShareDocumentController;
import app.state.UserSpaces;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.webeditor.EditorStep;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A note published in a tree (the note editor's createPearlNote) and a shared photo (the share
 * screen's createPearlImage, then ImageUploadService), each read back from the gateway stand-in.
 */
public class NotesAndUploadsTest extends GatewayTestBase {
    @Test
    public void aNoteIsPublishedInATree() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("dora");
        PearlTree root = me.getSpaceTree().tree;
        // The note editor's publish, as NoteContentCallback sends the editor's content when online:
        // createPearlNote with user, tree, title, content, premium, new note. (The editor screen is
        // pushed on the GL screen, its page needs the js/adderstyle.html asset and its content comes
        // from the web view's script: the test starts at the call that screen makes.)
        NoteEditorController editor = new NoteEditorController("AddNoteFragment", ActionList.defaults());
        editor.step = EditorStep.STEP_IN_PROGRESS;
        C_2.D("createPearlNote", new PearlCreationCallback(editor, root, 3), false)
                .execute(AmfBridge.toUserAmf(me), root.getHitCount(), "Shopping", "<p>milk, eggs</p>", me.isPremium(), false);
        AppHost.waitFor(() -> editor.step != EditorStep.STEP_IN_PROGRESS);
        assertEquals(EditorStep.STEP_SUCCEEDED, editor.step);
        assertSame("the note is placed in its tree", root, editor.note);
        assertTrue(root.getRootNode().children.contains(editor.parent));
        assertTrue("it is a note", ((EditablePage) editor.parent).isNote());

        List<PearlAmf> items = AppHost.itemsOnGateway(root.getHitCount());
        PearlAmf note = items.get(items.size() - 1);
        assertEquals("Shopping", note.title);
        assertEquals("<p>milk, eggs</p>", note.description);
    }

    @Test
    public void aSharedPhotoIsUploadedIntoATree() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("erin");
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "holiday.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ResourceInfo photo = new ResourceInfo(Uri.fromFile(png), "holiday.png", PickedMediaType.PICTURE, png.length());

        // The share screen's choice of tree: createPearlImage, the item placed and synchronized.
        ShareDocumentController share = new ShareDocumentController(new ShareDocumentData(photo, "holiday.png"));
        share.shareWith(me.getSpaceTree().tree);
        // The item is made through createPearlImage, then saved and synchronized: waited for again, as AppHost.page does.
        for (int i = 0; i < 3; i++) {
            AppHost.waitFor(() -> share.finished || share.started);
        }
        assertTrue("the photo's item is made", share.finished);

        // Then, as ShareDocumentActivity resumes: the picture's upload for the item's url id.
        PearlUtils.startImageUpload(app, (int) share.node.id, photo);
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(ImageUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(ImageUploadService.class, upload).create().get().onHandleIntent(upload);
        assertArrayEquals("the gateway has the picture", Files.readAllBytes(png.toPath()), gateway.uploads.get((int) share.node.id));
        assertFalse("the upload is finished", DocumentUploadService.uploads.containsKey(share.node));

        List<String> titles = new ArrayList<>();
        for (PearlAmf item : AppHost.itemsOnGateway(share.pending.getHitCount())) {
            titles.add(item.title);
        }
        assertTrue("the photo is in its tree: " + titles, titles.contains("holiday.png"));
    }
}
