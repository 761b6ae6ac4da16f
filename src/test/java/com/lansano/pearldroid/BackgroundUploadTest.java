package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import app.avatar.CustomizeBackgroundController;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.tree.PearlTree;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A tree's background picked on its background screen and uploaded (BackgroundUploadService,
 * s/background/upload) to the gateway stand-in.
 */
public class BackgroundUploadTest extends MainScreenTestBase {
    @Test
    public void aTreeBackgroundIsUploadedToTheGateway() throws Exception {
        UserSpaces me = AppHost.signUpAndLoad("vera");
        GLActivity gl = AppHost.mainScreen();
        // Android binds the upload service the background screen asks for.
        Application app = RuntimeEnvironment.getApplication();
        BackgroundUploadService service = Robolectric.buildService(BackgroundUploadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundUploadService.class), service.onBind(null));

        // The root tree's background screen (the edit star's background item), its gallery button.
        SessionManager.instance.executor.pushFragmentController(gl, new CustomizeBackgroundController(me.getUserWorld().tree.getRootNode()));
        AppHost.waitFor(() -> gl.findViewById(android.R.id.button2) != null);
        // The gallery gives back a picture: it is uploaded at once.
        AppHost.pickFromGallery(gl, "sky.png");
        AppHost.waitFor(() -> !gateway.avatars.isEmpty());
        assertEquals("the gateway has the background", 1, gateway.avatars.size());
        // The gateway's answer gives the tree its background's hash, and a tree loaded anew has it too.
        String hash = gateway.avatars.keySet().iterator().next();
        PearlTree root = me.getUserWorld().tree;
        AppHost.waitFor(() -> hash.equals(root.getBackgroundUrl()));
        assertEquals(hash, root.getBackgroundUrl());
        assertEquals("vera", root.getDisplayName());
        TreeAmf loaded = (TreeAmf) ((List<?>) AppHost.call("getTreeAndPearls", null, root.getHitCount())).get(1);
        assertEquals(hash, new String(loaded.backgroundUrl, StandardCharsets.UTF_8));
    }
}
