package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.grid.GridItem;
import app.imagebrowser.ImageBrowserFragment;
import app.newtree.AddPearltreeFragment;
import app.resource.PickedMediaType;
import app.resource.ShareDocumentController;
import app.ui.gallery.ItemAdapter;
import app.velnolix.VelnoLixFragment;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The image browser, opened from a new tree's picture, lists the pictures the gateway holds that match the tree's name. */
public class ImageBrowserTest extends MainScreenTestBase {
    /** A picture shared into the user's root tree and uploaded, as the share screen does it. */
    private void sharePicture(String name) throws Exception {
        File file = new File(AppHost.picture(name).getPath());
        ResourceInfo picture = new ResourceInfo(android.net.Uri.fromFile(file), name, PickedMediaType.PICTURE, file.length());
        ShareDocumentController share = new ShareDocumentController(new ShareDocumentData(picture, name));
        share.shareWith(SessionManager.instance.currentUser.getUserWorld().tree);
        AppHost.waitFor(() -> share.finished || share.started && !share.fileSet);
        Application app = RuntimeEnvironment.getApplication();
        PearlUtils.startImageUpload(app, (int) share.node.id, picture);
        Intent upload = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(ImageUploadService.class, upload).create().get().onHandleIntent(upload);
    }

    @Test
    public void theImageBrowserListsThePicturesMatchingTheTreeName() throws Exception {
        AppHost.signUpAndLoad("sami");
        sharePicture("beach sunset.png");
        sharePicture("city lights.png");
        GLActivity gl = AppHost.mainScreen();

        // A new tree named "beach": its picture is searched on the web by the tree's name.
        VelnoLixFragment star = AppHost.openAddStar(gl);
        AppHost.bindNewTreeAvatarService();
        AppHost.pick(gl, star, R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("beach");
        form.getView().findViewById(R.id.add_pearltree_relative_layout).performClick();
        VelnoLixFragment sources = AppHost.fragment(gl, "VelnoLixFragment$ImageSource");
        AppHost.waitFor(() -> sources.branchTable.getChildCount() > 0);
        AppHost.endAnimations(gl);
        AppHost.pick(gl, sources, R.string.one_alter_tour_image_source1, new ArrayList<>());

        ImageBrowserFragment browser = AppHost.fragment(gl, "AddImageBrowserFragment");
        AppHost.waitFor(() -> browser.resultsView.getAdapter() != null);
        List<String> found = new ArrayList<>();
        for (Object item : ((ItemAdapter) browser.resultsView.getAdapter()).dataSet.items) {
            found.add(((GridItem) item).title);
        }
        assertEquals(Arrays.asList("beach sunset.png"), found);
    }
}
