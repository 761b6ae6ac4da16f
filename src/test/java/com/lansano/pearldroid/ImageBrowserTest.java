package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.grid.GridItem;
import app.imagebrowser.ImageBrowserFragment;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import app.resource.PickedMediaType;
import app.resource.ShareDocumentController;
import app.state.UserCache;
import app.tree.PearlTree;
import app.ui.gallery.ItemAdapter;
import app.velnolix.VelnoLixFragment;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.TreeEditoAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.upload.ImageUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The image browser, opened from a new tree's picture, lists the pictures the gateway holds that match the tree's name,
 * then those of the user's own query; the one picked is the new tree's picture.
 */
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
        // The app started anew with her stored session (what the process held is gone): the launch, the automatic login, the main screen.
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        GLActivity gl = AppHost.launchToMainScreen();
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);

        // A new tree named "beach": its picture is searched on the web by the tree's name.
        VelnoLixFragment star = AppHost.openAddStar(gl);
        AppHost.bindNewTreeAvatarService();
        AppHost.pick(gl, star, R.string.add_item_7, new ArrayList<>());
        AddPearltreeFragment form = AppHost.fragment(gl, "AddPearltreeFragment");
        ((EditText) form.getView().findViewById(R.id.new_pearltree_edit_text)).setText("beach");
        form.descriptionInput.setText("Where we swim");
        // The form's picture, touched where the form draws it, offers the picture's sources.
        AppHost.finger(form.getView().findViewById(R.id.add_pearltree_relative_layout));
        VelnoLixFragment sources = AppHost.fragment(gl, "VelnoLixFragment$ImageSource");
        AppHost.waitFor(() -> sources.branchTable.getChildCount() > 0);
        AppHost.endAnimations(gl);
        AppHost.pick(gl, sources, R.string.one_alter_tour_image_source1, new ArrayList<>());

        ImageBrowserFragment browser = AppHost.fragment(gl, "AddImageBrowserFragment");
        AppHost.waitFor(() -> !titles(browser).isEmpty());
        assertEquals(Arrays.asList("beach sunset.png"), titles(browser));

        // The user's own query, typed in the browser's field and sent with its search button.
        browser.editText.setText("city");
        browser.getView().findViewById(R.id.image_browser_search_button).performClick();
        AppHost.waitFor(() -> titles(browser).equals(Arrays.asList("city lights.png")));
        assertEquals(Arrays.asList("city lights.png"), titles(browser));
        // Its result, picked, is the new tree's picture: uploaded as the tree's avatar, which the gateway gives the tree.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppHost.finger(browser.resultsView.getChildAt(0));
        AddPearltreeController controller = form.controller;
        AppHost.waitFor(() -> controller.avatarKey != null && form.isResumed());
        AppHost.finger(form.submitButton);
        AppHost.waitFor(() -> controller.model.succeeded || controller.model.failed);
        AppHost.endCalls();
        TreeAmf beach = null;
        for (PearlAmf item : AppHost.itemsOnGateway(SessionManager.instance.currentUser.getUserWorld().tree.getId())) {
            if ("beach".equals(item.title)) {
                beach = item.parentTree;
            }
        }
        assertEquals(controller.avatarKey, new String(beach.thumbnail, StandardCharsets.UTF_8));
        assertNotNull("the picture is on the gateway", gateway.avatars.get(controller.avatarKey));
        // In the app, the new tree stands under the gateway's id with that picture; its description is on the gateway.
        PearlTree made = controller.model.tree.getTree();
        assertEquals(beach.treeId, made.getId().value);
        assertEquals(controller.avatarKey, made.getLabel());
        assertEquals("Where we swim", ((TreeEditoAmf) AppHost.call("getTreeEdito", made.getId())).editoText);
    }

    private static List<String> titles(ImageBrowserFragment browser) {
        List<String> found = new ArrayList<>();
        if (browser.resultsView.getAdapter() != null) {
            for (Object item : ((ItemAdapter) browser.resultsView.getAdapter()).dataSet.items) {
                found.add(((GridItem) item).title);
            }
        }
        return found;
    }
}
