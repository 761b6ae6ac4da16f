package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import actions.ActionList;
import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.avatar.CustomizeBackgroundAlphaController;
import app.core.SessionManager;
import app.customize.ZoomCustomizer;
import app.textedit.TextEditState;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.TreeNode;
import app.util2.ActionPolicy;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's own tree (two pages and a sub-tree) edited from the main screen, each action run as the
 * edit star's dealer runs it (NodeActionHandler without a controller), on the screens it opens.
 */
public class EditTreeTest extends MainScreenTestBase {
    private GLActivity gl;
    private PearlTree root;

    @Before
    public void start() throws Exception {
        // A new session reads the account's trees back from the gateway; the main screen shows them.
        root = AppHost.newSession(AppHost.signUpWithTwoPagesAndASubTree("erin"));
        gl = Robolectric.buildActivity(GLActivity.class).setup().get();
        AppHost.waitFor(() -> item(0).getRenderer() != null && item(2).getRenderer() != null);
    }

    private TreeNode item(int index) {
        return root.getRootNode().children.get(index);
    }

    private void perform(NodeAction action, TreeNode node) {
        new NodeActionHandler(action, node, (NodeAction) null).performAction(gl);
    }

    /** Types text into the open text screen and clicks its OK button. */
    private void submit(String text) {
        ((EditText) gl.findViewById(R.id.textinput_bottom)).setText(text);
        gl.findViewById(R.id.submit_button).performClick();
    }

    /** The page placed into target by action (MOVE, DUPLICATE): target picked in its screen's list of trees. */
    private void placeInto(NodeAction action, TreeNode page, PearlTree target) throws InterruptedException {
        // The touch that opens the star on the page starts its interactor (CheckableButtonController).
        SessionManager.instance.mediaManager.presenter.initDragInteractor(SessionManager.instance.mediaManager.lookup(page));
        perform(action, page);
        AppHost.pickTree(gl, target);
    }

    // One run of the app (one process): each job on the tree as the one before left it.
    @Test
    public void shareRenameDeleteCreditsImageAndMoveItemsOfATree() throws Exception {
        // Share: a page's link and QR code, and the page to other apps.
        TreeNode first = item(0);
        String link = "http://127.0.0.1:" + gateway.port() + "/" + first.modifiedAt.value;
        perform(NodeAction.SHARE_URL, first);
        AppHost.waitFor(() -> gl.findViewById(R.id.share_url_url) != null
                && link.equals(((TextView) gl.findViewById(R.id.share_url_url)).getText().toString()));
        assertEquals(link, ((TextView) gl.findViewById(R.id.share_url_url)).getText().toString());
        SessionManager.instance.executor.popBackFragment(false);

        perform(NodeAction.SHARE_URL_QR_CODE, first);
        AppHost.waitFor(() -> gl.findViewById(R.id.share_url_qr_code) != null
                && ((ImageView) gl.findViewById(R.id.share_url_qr_code)).getDrawable() != null);
        assertNotNull("QR code shown", ((ImageView) gl.findViewById(R.id.share_url_qr_code)).getDrawable());
        SessionManager.instance.executor.popBackFragment(false);

        // A page goes to other apps as its address, through a chooser.
        perform(NodeAction.SHARE_IN_OTHER_APPS, first);
        Intent[] started = new Intent[1];
        AppHost.waitFor(() -> (started[0] = shadowOf(gl).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        Intent sent = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://example.org/first", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Rename: the sub-tree (not to a blank title), then a page.
        PositionedItem reading = (PositionedItem) item(2);
        perform(NodeAction.CUSTOMIZE_TITLE, reading);
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) != null);
        assertEquals("Reading", ((TextView) gl.findViewById(R.id.textinput_bottom)).getText().toString());

        // A blank title is refused by the gateway: the tree keeps its title, the screen stays.
        submit("   ");
        TextEditState title = (TextEditState) SessionManager.instance.executor.controllersByTag.get("CustomizeTitle");
        AppHost.waitFor(() -> !title.submitted);
        assertEquals("Reading", reading.getTree().getDisplayName());
        assertEquals("Reading", AppHost.titlesOnGateway(root.getHitCount()).get(3));
        assertNotNull(gl.findViewById(R.id.textinput_bottom));

        submit("Reading list");
        AppHost.waitFor(() -> "Reading list".equals(reading.getTree().getDisplayName()));
        assertEquals("Reading list", reading.getTree().getDisplayName());
        assertEquals("Reading list", AppHost.titlesOnGateway(root.getHitCount()).get(3));

        // A page is renamed with its node, sent with the next sync.
        perform(NodeAction.CUSTOMIZE_TITLE, first);
        AppHost.waitFor(() -> gl.findViewById(R.id.textinput_bottom) != null);
        submit("First page");
        assertEquals("First page", first.getDisplayName());
        AppHost.synchronize();
        assertEquals(Arrays.asList("erin", "First page", "http://example.org/second", "Reading list"),
                AppHost.titlesOnGateway(root.getHitCount()));

        // Delete: the second page leaves the tree, on the gateway too.
        TreeNode second = item(1);
        perform(NodeAction.DELETE, second);
        AppHost.waitFor(() -> !root.getRootNode().children.contains(second));
        AppHost.synchronize();
        assertEquals(Arrays.asList("erin", "First page", "Reading list"), AppHost.titlesOnGateway(root.getHitCount()));

        // Credits: the sub-tree's about screen names its owner.
        perform(NodeAction.ABOUT_NAME, reading);
        AppHost.waitFor(() -> gl.findViewById(R.id.Node_Title) != null);
        assertEquals("erin", ((TextView) gl.findViewById(R.id.Node_Title)).getText().toString());
        SessionManager.instance.executor.popBackFragment(false);

        // Zoom (saved as the zoom screen saves it for a premium user): the sub-tree's level, read
        // back in the tree the gateway sends.
        ZoomCustomizer zoom = new ZoomCustomizer("CustomizeZoomFragment", ActionList.empty());
        zoom.node = reading;
        zoom.zoomLevel = 1;
        zoom.persistZoom();
        AppHost.waitFor(() -> reading.getTree().customParameters != null);
        assertEquals(1, reading.getTree().customParameters.zoom);
        TreeAmf zoomed = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, reading.getTree().getHitCount())).get(1);
        assertEquals(1, zoomed.customParameters.zoom);

        // Background opacity (its screen opened as the edit star opens it for a premium user): the
        // slider pushed to the end (40%), then OK; the tree's background is drawn at that opacity,
        // which a tree loaded anew keeps.
        CustomizeBackgroundAlphaController opacity = new CustomizeBackgroundAlphaController("CustomizeBackgroundAlphaFragment", ActionList.empty());
        opacity.alpha = -1;
        opacity.node = reading;
        SessionManager.instance.executor.pushFragmentController(gl, opacity);
        AppHost.waitFor(() -> gl.findViewById(R.id.seekBarAlpha) != null);
        ((SeekBar) gl.findViewById(R.id.seekBarAlpha)).setProgress(100);
        gl.findViewById(R.id.button_ok).performClick();
        AppHost.waitFor(() -> ActionPolicy.getHashAlpha(reading.getTree()) == 0.4f);
        assertEquals(0.4f, ActionPolicy.getHashAlpha(reading.getTree()), 0f);
        TreeAmf faded = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, reading.getTree().getHitCount())).get(1);
        assertEquals(40, faded.customParameters.opacity);
        assertEquals(1, faded.customParameters.zoom);

        // Tree image: a picture chosen from the gallery is uploaded and becomes the sub-tree's.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AvatarUploadService.class),
                Robolectric.setupService(AvatarUploadService.class).onBind(null));
        perform(NodeAction.CUSTOMIZE_TREE_IMAGE, reading);
        AppHost.waitFor(() -> gl.findViewById(android.R.id.button2) != null);
        AppHost.pickFromGallery(gl, "reading.png");
        // The upload answers the picture's hash, which the app then gives the tree on the gateway.
        String[] thumbnail = new String[1];
        AppHost.waitFor(() -> {
            try {
                TreeAmf tree = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, reading.getTree().getHitCount())).get(1);
                thumbnail[0] = tree.thumbnail == null ? null : new String(tree.thumbnail, StandardCharsets.UTF_8);
            } catch (InterruptedException e) {
                return false;
            }
            return thumbnail[0] != null;
        });
        assertEquals(1, gateway.avatars.size());
        assertEquals(gateway.avatars.keySet().iterator().next(), thumbnail[0]);

        // Duplicate: a copy of the page left into the sub-tree, the page staying where it is.
        TreeNode page = item(0);
        placeInto(NodeAction.DUPLICATE, page, reading.getTree());
        AppHost.waitFor(() -> reading.getTree().getRootNode().children.size() == 1);
        assertEquals("First page", reading.getTree().getRootNode().children.get(0).getDisplayName());
        assertEquals(page, item(0));
        SessionManager.instance.executor.popBackFragment(false);
        // Move: the page itself into the sub-tree.
        placeInto(NodeAction.MOVE, page, reading.getTree());
        AppHost.waitFor(() -> page.model == reading.getTree());
        // The sync loads the sub-tree first, then sends both trees.
        AppHost.synchronize();
        AppHost.waitFor(() -> reading.getTree().isChildrenLoaded());
        AppHost.synchronize();
        assertEquals(Arrays.asList("Reading list", "First page", "First page"), AppHost.titlesOnGateway(reading.getTree().getHitCount()));
        assertEquals(Arrays.asList("erin", "Reading list"), AppHost.titlesOnGateway(root.getHitCount()));
    }
}
