package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import app.action.MultiCallback;
import app.action.NodeAction;
import app.avatar.CustomizeBackgroundAlphaFragment;
import app.avatar.CustomizeBackgroundFragment;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.util2.ActionPolicy;
import com.google.android.gms.internal.play_billing.C_2;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import premium.PremiumLevel;

/**
 * A premium user's sub-tree gets a background: the sub-tree opened, its header's edit star, display,
 * background; the picture picked on the background screen is uploaded (BackgroundUploadService,
 * s/background/upload) to the gateway stand-in; then its opacity is set on the screen the star offers for it.
 */
public class BackgroundUploadTest extends MainScreenTestBase {
    @Test
    public void anOpenedSubTreesBackgroundIsUploadedToTheGateway() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("vera");
        SessionManager.instance.setCurrentUser(null);
        GLActivity gl = AppHost.mainScreenOf("vera");
        // As the application's start does, the app asks the (test's) gateway where its pictures are.
        C_2.D("getCdnsLocations", new MultiCallback(SessionManager.instance.storageManager, 7), false).execute();
        AppHost.waitFor(() -> SessionManager.instance.storageManager.backgroundUrl.contains(":" + gateway.port() + "/"));
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        PearlTree sub = pickBackground(gl, root);
        AppHost.waitFor(() -> !gateway.avatars.isEmpty());
        assertEquals("the gateway has the background", 1, gateway.avatars.size());
        // The gateway's answer gives the sub-tree its background's hash, and a tree loaded anew has it too; the root has none.
        String hash = gateway.avatars.keySet().iterator().next();
        AppHost.waitFor(() -> hash.equals(sub.getBackgroundUrl()));
        assertEquals(hash, sub.getBackgroundUrl());
        TreeAmf loaded = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, sub.getHitCount())).get(1);
        assertEquals(hash, new String(loaded.backgroundUrl, StandardCharsets.UTF_8));
        assertNull(((TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, root.getHitCount())).get(1)).backgroundUrl);
        // The screen's preview (the picked picture) fills the square the screen sizes for it, as does the opacity screen's.
        CustomizeBackgroundFragment pick = (CustomizeBackgroundFragment) SessionManager.instance.executor.getCurrentFragmentState();
        drawn(pick.bindings.previewImage, pick.I.findViewById(R.id.customize_background_view_group));
        // The upload done, its progress view is gone and no status says it is still uploading.
        View progress = pick.I.findViewById(R.id.customize_background_progress);
        AppHost.waitFor(() -> !progress.isShown());
        TextView status = (TextView) pick.bindings.statusText;
        assertTrue("progress gone, status: " + status.getText(), !progress.isShown() && !status.isShown());

        // With a background, the star's display offers its opacity: the slider pushed by a finger to the end (40%),
        // then OK; the tree's background is drawn at that opacity, which a tree loaded anew keeps.
        openOpacity(gl);
        CustomizeBackgroundAlphaFragment opacity = (CustomizeBackgroundAlphaFragment) SessionManager.instance.executor.getCurrentFragmentState();
        drawn(opacity.previewView, opacity.I.findViewById(R.id.content_container));
        // Its preview is the background the gateway serves at the address the app builds; the bar fades it.
        AppHost.waitFor(() -> opacity.previewView.getDrawable() instanceof BitmapDrawable);
        assertTrue("preview " + opacity.previewView.getDrawable(), opacity.previewView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) opacity.previewView.getDrawable()).getBitmap() != null);
        float alpha = opacity.previewView.getAlpha();
        EditTreeTest.slide(gl.findViewById(R.id.seekBarAlpha), 100);
        assertTrue("preview's alpha " + alpha + " -> " + opacity.previewView.getAlpha(), opacity.previewView.getAlpha() != alpha);
        AppHost.finger(gl.findViewById(R.id.button_ok));
        AppHost.waitFor(() -> ActionPolicy.getHashAlpha(sub) == 0.4f);
        assertEquals(0.4f, ActionPolicy.getHashAlpha(sub), 0f);
        assertEquals(40, ((TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, sub.getHitCount())).get(1)).customParameters.opacity);
    }

    /**
     * A premium user's sub-tree (the third item of root) opened by a tap, its header's edit star, display, background; the
     * picture the gallery gives back is uploaded at once. Returns the sub-tree.
     */
    static PearlTree pickBackground(GLActivity gl, PearlTree root) throws Exception {
        AppHost.waitFor(() -> root.getRootNode().children.size() == 3);
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        // A background is a premium user's (the billing stand-in answers unpaid: the level is set in the app).
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        // Android binds the upload service the background screen asks for.
        Application app = RuntimeEnvironment.getApplication();
        BackgroundUploadService service = Robolectric.buildService(BackgroundUploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundUploadService.class), service.onBind(null));

        AppHost.settleGraph();
        AppHost.tapNode(reading);
        PearlTree sub = AppHost.page(tree -> tree == reading.getTree());
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), MenuCommand.CUSTOMIZE_DISPLAY);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CUSTOMIZE_BACKGROUND_IMAGE);
        AppHost.waitFor(() -> gl.findViewById(android.R.id.button2) != null);
        AppHost.pickFromGallery(gl, "sky.png");
        return sub;
    }

    /** The screens closed, the shown tree's edit star, display, background opacity, once its bar is there. */
    static void openOpacity(GLActivity gl) throws InterruptedException {
        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), MenuCommand.CUSTOMIZE_DISPLAY);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CUSTOMIZE_BACKGROUND_ALPHA);
        AppHost.waitFor(() -> gl.findViewById(R.id.seekBarAlpha) != null);
    }

    /** A screen's preview picture, once laid out: it fills the area the screen sizes for it, drawn inside the window. */
    private static void drawn(View preview, View sized) throws InterruptedException {
        AppHost.waitFor(() -> preview.isShown() && sized.getHeight() > 1);
        int[] at = new int[2];
        int[] areaAt = new int[2];
        preview.getLocationInWindow(at);
        sized.getLocationInWindow(areaAt);
        String where = at[1] + "+" + preview.getHeight() + " (area " + areaAt[1] + "+" + sized.getHeight() + ") of " + preview.getRootView().getHeight();
        assertTrue("preview at " + where, preview.isShown() && at[1] == areaAt[1] && preview.getHeight() == sized.getHeight()
                && preview.getHeight() > 1 && at[1] + preview.getHeight() <= preview.getRootView().getHeight());
    }
}
