package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import app.net.CookieStore;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** With a stored session the launch logs in by itself and leads to the main screen. */
public class MainScreenTest extends MainScreenTestBase {
    @Test
    public void launchWithAStoredSessionLeadsToTheMainScreen() throws Exception {
        // A user signs up; the answer's session cookie is stored, as after a login.
        AppHost.call("createAccount", "bob", "secret2", "bob@example.org", null, 1, null);
        assertNotNull("the session cookie is stored", CookieStore.instance.getAuthToken());

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent login = AppHost.next(launch);
        assertEquals(AutomaticLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity automaticLogin = Robolectric.buildActivity(AutomaticLoginActivity.class, login).setup().get();
        Intent main = AppHost.next(automaticLogin);
        assertNotNull("the login leads on", main);
        assertEquals(GLActivity.class.getName(), main.getComponent().getClassName());
        GLActivity gl = Robolectric.buildActivity(GLActivity.class, main).setup().get();
        assertNotNull(gl.findViewById(R.id.navigation_bar));
    }
}
