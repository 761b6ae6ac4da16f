package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import app.account.LoginManager;
import app.core.SessionManager;
import app.login.LoginActivityBase;
import app.net.CookieStore;
import app.state.UserSpaces;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;
import com.lansano.pearldroid.ui.externalservices.SignupLoginErrorActivity;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.ui.signup.forgotpassword.SignupForgotPasswordActivity;
import com.lansano.pearldroid.ui.signup.forgotpassword.SignupForgotPasswordSuccessActivity;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The account screens around login: links into the app with an auth key, the return from an
 * outside sign-in and the forgotten password, against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private GatewayServer gateway;
    private String base;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        base = "http://127.0.0.1:" + gateway.port() + "/";
        AppHost.signOut();
    }

    @After
    public void stopGateway() throws Exception {
        AppHost.settleGraph();
        AppHost.endCalls();
        gateway.stop();
        SessionManager.instance.setCurrentActivity(null);
    }

    /** The next activity that activity starts, once the main looper and the background tasks have run. */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] intent = new Intent[1];
        AppHost.waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("the screen leads on", intent[0]);
        return intent[0];
    }

    /** A link opened from outside the app: the activity the system finds for it, started with it. */
    private GLActivity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull("the app takes the link", found);
        assertEquals(GLActivity.class.getName(), found.activityInfo.name);
        view.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        // It hands the link on while it is created, and finishes before it is shown.
        return Robolectric.buildActivity(GLActivity.class, view).create().get();
    }

    /** A session token of a new user, who is then signed out. */
    private static String authKeyOf(String name) throws InterruptedException {
        assertTrue(AppHost.call("createAccount", name, "secret1", name + "@example.org", null, 1, null) instanceof UserAmf);
        String key = CookieStore.instance.getAuthToken();
        CookieStore.instance.saveCookies(null);
        return key;
    }

    @Test
    public void aLinkWithAnAuthKeyLogsItsUserInOnTheMainScreen() throws Exception {
        String key = authKeyOf("ivy");
        GLActivity linked = openLink(base + "ivy#/?auth=" + key);
        Intent login = next(linked);
        assertEquals(AutomaticLoginActivity.class.getName(), login.getComponent().getClassName());
        Intent main = next(Robolectric.buildActivity(AutomaticLoginActivity.class, login).setup().get());
        assertEquals(GLActivity.class.getName(), main.getComponent().getClassName());

        UserSpaces ivy = SessionManager.instance.currentUser;
        assertEquals("ivy", ivy.name);
        Robolectric.buildActivity(GLActivity.class, main).setup();
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        assertEquals("the main screen shows her tree", ivy.getWorldTree().id, SessionManager.instance.eventBus.getCurrentPage().getId());
    }

    @Test
    public void aLinkWithABadAuthKeyIsRefused() throws Exception {
        GLActivity linked = openLink(base + "ivy#/?auth=no-such-key");
        AutomaticLoginActivity login = Robolectric.buildActivity(AutomaticLoginActivity.class, next(linked)).setup().get();
        LoginManager manager = ((LoginActivityBase) login.controller).loginHelper;
        AppHost.waitFor(() -> manager.state != 2);
        assertTrue("the gateway refuses the key", manager.invalidLogin);
        assertNull("no one is logged in", SessionManager.instance.currentUser);
        // With no session to go on with, the start screen (sign up, log in) comes back.
        assertEquals(SlideshowActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void theExternalSignInReturnAsksTheGatewayAndLeadsToTheErrorScreen() throws Exception {
        // The login screen's google button opens the outside sign-in, which comes back by a link.
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginScreen.findViewById(R.id.signup_button).performClick();
        ExternalServiceInNavAuthenticator signIn = SessionManager.instance.externalAuthenticator;
        assertNotNull("the sign-in is under way", signIn);
        assertEquals(signIn.service.getAuthorizeUrl() + "&inMobileNav=true", next(loginScreen).getDataString());
        GLActivity returned = openLink(base + "#/?externalAuthType=" + signIn.service.getServiceId()
                + "&externalAuthTid=" + signIn.service.timestamp);
        Intent login = next(returned);
        assertEquals(AutomaticLoginActivity.class.getName(), login.getComponent().getClassName());

        // The stand-in of the outside service knows no one: the gateway's answer leads to the error screen.
        Intent error = next(Robolectric.buildActivity(AutomaticLoginActivity.class, login).setup().get());
        assertEquals(SignupLoginErrorActivity.class.getName(), error.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(SignupLoginErrorActivity.class, error).setup().get();
        assertEquals(shown.getString(R.string.externalservices_signin_error_message_google),
                ((TextView) shown.findViewById(R.id.signup_error_block)).getText().toString());
        assertNull("the sign-in is over", SessionManager.instance.externalAuthenticator);
    }

    @Test
    public void theForgottenPasswordOpensFromTheLoginScreenAndItsButtonSends() throws Exception {
        authKeyOf("gus");
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginScreen.findViewById(R.id.forget_password).performClick();
        Intent opened = next(loginScreen);
        assertEquals(SignupForgotPasswordActivity.class.getName(), opened.getComponent().getClassName());

        SignupForgotPasswordActivity forgot = Robolectric.buildActivity(SignupForgotPasswordActivity.class, opened).setup().get();
        ((EditText) forgot.findViewById(R.id.signup_forgot_password_email)).setText("gus@example.org");
        forgot.findViewById(R.id.signup_forgot_password_login_btn).performClick();
        assertEquals(SignupForgotPasswordSuccessActivity.class.getName(), next(forgot).getComponent().getClassName());
    }
}
