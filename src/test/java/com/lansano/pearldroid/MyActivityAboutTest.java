package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.core.SessionManager;
import app.medal.MedalType;
import com.lansano.pearldroid.ui.gl.GLActivity;

import org.junit.Test;

/** My Activity is of no account: the ABOUT medal of its header ("Personal account"), touched where drawn, leads to the user's own root. */
public class MyActivityAboutTest extends MainScreenTestBase {
    @Test
    public void aboutOnMyActivityGoesToTheUsersRoot() throws Exception {
        GLActivity gl = mainScreen("ben");
        AppHost.tapShown(gl, R.id.xMyActivityButton);
        AppHost.page(page -> SessionManager.instance.eventBus.description.isMyActivity());
        AppHost.tapMedal(gl, MedalType.ABOUT);
        assertEquals("ben", AppHost.page(page -> !SessionManager.instance.eventBus.description.isMyActivity()).getDisplayName());
    }
}
