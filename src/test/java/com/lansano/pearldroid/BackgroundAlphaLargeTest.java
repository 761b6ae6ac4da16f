package com.lansano.pearldroid;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;

import app.action.NodeAction;
import app.core.SessionManager;
import app.hbutton.HButtonType;
import app.menu2.MenuCommand;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.ui.gl.GLActivity;
import premium.PremiumLevel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * On a large landscape screen, the background-opacity screen (star > Display > Background opacity, offered once the
 * sub-tree has a background) shows its bar and its own Done, and no phone's bottom bar with another Done.
 */
@Config(qualifiers = "xlarge-land")
public class BackgroundAlphaLargeTest extends MainScreenTestBase {
    @Test
    public void theOpacityScreenShowsNoPhoneBottomBar() throws Exception {
        AppHost.signUpWithTwoPagesAndASubTree("una");
        SessionManager.instance.setCurrentUser(null);
        GLActivity gl = AppHost.mainScreenOf("una");
        PearlTree root = SessionManager.instance.currentUser.getUserWorld().tree;
        AppHost.waitFor(() -> root.getRootNode().children.size() == 3);
        PositionedItem reading = (PositionedItem) root.getRootNode().children.get(2);
        // A background is a premium user's: this test's own call makes una premium; Android binds the upload service.
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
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
        AppHost.waitFor(() -> sub.getBackgroundUrl() != null);

        SessionManager.instance.executor.removeAllFragments();
        AppHost.waitFor(() -> TreeHeaderTest.currentScreen() == null && gl.getSupportFragmentManager().findFragmentByTag("VelnoLixFragment") == null);
        AppHost.tapHeader(gl, HButtonType.EDIT);
        EditTreeTest.pickCell(gl, AppHost.star(gl), MenuCommand.CUSTOMIZE_DISPLAY);
        EditTreeTest.pickCell(gl, AppHost.star(gl), NodeAction.CUSTOMIZE_BACKGROUND_ALPHA);
        AppHost.waitFor(() -> gl.findViewById(R.id.seekBarAlpha) != null && gl.findViewById(R.id.seekBarAlpha).isShown());
        View bottomBar = gl.findViewById(R.id.relative_main_layout_bot_bar);
        assertFalse("the phone's bottom Done is shown", bottomBar.isShown());
        AppHost.finger(gl.findViewById(R.id.button_ok));
    }
}
