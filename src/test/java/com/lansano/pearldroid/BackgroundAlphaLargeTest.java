package com.lansano.pearldroid;

import static org.junit.Assert.assertFalse;

import android.view.View;

import app.core.SessionManager;
import app.tree.PearlTree;
import com.lansano.pearldroid.ui.gl.GLActivity;

import org.junit.Test;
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
        PearlTree sub = BackgroundUploadTest.pickBackground(gl, SessionManager.instance.currentUser.getUserWorld().tree);
        AppHost.waitFor(() -> sub.getBackgroundUrl() != null);
        BackgroundUploadTest.openOpacity(gl);
        AppHost.waitFor(() -> gl.findViewById(R.id.seekBarAlpha).isShown());
        View bottomBar = gl.findViewById(R.id.relative_main_layout_bot_bar);
        assertFalse("the phone's bottom Done is shown", bottomBar.isShown());
        AppHost.finger(gl.findViewById(R.id.button_ok));
    }
}
