package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.ui.signup.SignupFormActivity;
import com.lansano.pearldroid.ui.signup.SignupWithFbTwEmailActivity;
import com.lansano.pearldroid.ui.signup.forgotpassword.SignupForgotPasswordActivity;
import com.lansano.pearldroid.ui.signup.forgotpassword.SignupForgotPasswordSuccessActivity;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The account screens around login: links into the app with an auth key, the return from an
 * outside sign-in and the forgotten password, against the gateway stand-in; each sign-in screen
 * left by its own controls, touched by a finger where they are drawn.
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

    /** The launch with no session: the start screen (sign up, log in). */
    private static SlideshowActivity start() throws InterruptedException {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return Robolectric.buildActivity(SlideshowActivity.class, next(launch)).setup().get();
    }

    /** The screen a finger on the start's control leads to, shown. */
    private static <T extends Activity> T fromStart(int control, Class<T> screen) throws InterruptedException {
        SlideshowActivity start = start();
        AppHost.finger(start.findViewById(control));
        return Robolectric.buildActivity(screen, next(start)).setup().get();
    }

    /** The button of the screen that reads word. */
    private static View button(Activity screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !(v instanceof Button) || !word.equals(((Button) v).getText().toString()));
        assertEquals("one button reads " + word, 1, found.size());
        return found.get(0);
    }

    /** The screen that a finger on the control leads to (AppHost.finger: at its drawn middle, clicking it). */
    private static String fingerLeadsTo(Activity screen, View control) throws InterruptedException {
        AppHost.finger(control);
        return next(screen).getComponent().getClassName();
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
    public void theExternalSignInReturnLeadsToTheErrorScreenWhoseControlsLeadOn() throws Exception {
        // The login screen's google button opens the outside sign-in, which comes back by a link.
        LoginActivity loginScreen = fromStart(R.id.slideshow_button, LoginActivity.class);
        AppHost.finger(loginScreen.findViewById(R.id.signup_button));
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

        // It offers login or signup, by finger; with no one signed in, Log in leads to the start. (Its
        // controller, taken once, is the one screen's: each control is touched on it.)
        assertEquals(SlideshowActivity.class.getName(), fingerLeadsTo(shown, button(shown, "Log in")));
        assertEquals(SignupWithFbTwEmailActivity.class.getName(), fingerLeadsTo(shown, button(shown, "Sign up")));
        // Its back icon takes a touch (no click): a finger at its drawn middle leaves for the start.
        View icon = shown.findViewById(R.id.TopBarBackIcon);
        View window = icon.getRootView();
        // Laid out as its next frame would (AppHost.finger's way; frames are paused).
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        assertTrue("the back icon is drawn", icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        float x = at[0] + icon.getWidth() / 2f, y = at[1] + icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        AppHost.touch(window, now, now, MotionEvent.ACTION_DOWN, x, y);
        AppHost.touch(window, now, now + 50, MotionEvent.ACTION_UP, x, y);
        assertEquals(SlideshowActivity.class.getName(), next(shown).getComponent().getClassName());
    }

    @Test
    public void theForgottenPasswordSendsAndCheckYourEmailLeadsBackToTheLogin() throws Exception {
        authKeyOf("gus");
        LoginActivity loginScreen = fromStart(R.id.slideshow_button, LoginActivity.class);
        AppHost.finger(loginScreen.findViewById(R.id.forget_password));
        Intent opened = next(loginScreen);
        assertEquals(SignupForgotPasswordActivity.class.getName(), opened.getComponent().getClassName());

        SignupForgotPasswordActivity forgot = Robolectric.buildActivity(SignupForgotPasswordActivity.class, opened).setup().get();
        // Its Log in, with no one signed in, leads to the start.
        assertEquals(SlideshowActivity.class.getName(), fingerLeadsTo(forgot, button(forgot, "Log in")));
        forgot = Robolectric.buildActivity(SignupForgotPasswordActivity.class, opened).setup().get();
        // An address the gateway knows no one by is refused; the send button keeps its word after it.
        Button send = forgot.findViewById(R.id.signup_forgot_password_login_btn);
        String word = send.getText().toString();
        ((EditText) forgot.findViewById(R.id.signup_forgot_password_email)).setText("nobody@example.org");
        AppHost.finger(send);
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AppHost.finger(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals("the send button's word after the refusal", word, send.getText().toString());
        ((EditText) forgot.findViewById(R.id.signup_forgot_password_email)).setText("gus@example.org");
        // While its request runs, a progress bar shows at the blanked send button.
        CountDownLatch line = AppHost.holdCalls();
        AppHost.finger(send);
        ViewGroup panel = forgot.findViewById(R.id.signup_forgot_password_panel);
        AppHost.waitFor(() -> panel.isShown() && panel.getHeight() > 0);
        View bar = panel.getChildAt(0);
        assertTrue("a progress bar is shown at the send button", bar instanceof ProgressBar && bar.isShown() && bar.getHeight() > 0
                && panel.getTop() <= send.getBottom() && panel.getBottom() >= send.getTop());
        line.countDown();
        Intent sent = next(forgot);
        assertEquals(SignupForgotPasswordSuccessActivity.class.getName(), sent.getComponent().getClassName());

        // "Check your email": its logo, Sign up with email and Log in, each by finger; Log in leads
        // to the start, whose Log in opens the login screen.
        Activity success = Robolectric.buildActivity(SignupForgotPasswordSuccessActivity.class, sent).setup().get();
        assertEquals(SlideshowActivity.class.getName(), fingerLeadsTo(success, success.findViewById(R.id.editors_button)));
        success = Robolectric.buildActivity(SignupForgotPasswordSuccessActivity.class, sent).setup().get();
        assertEquals(SignupFormActivity.class.getName(), fingerLeadsTo(success, button(success, "Sign up with email")));
        success = Robolectric.buildActivity(SignupForgotPasswordSuccessActivity.class, sent).setup().get();
        AppHost.finger(button(success, "Log in"));
        SlideshowActivity start = Robolectric.buildActivity(SlideshowActivity.class, next(success)).setup().get();
        assertEquals(LoginActivity.class.getName(), fingerLeadsTo(start, start.findViewById(R.id.slideshow_button)));
    }

    @Test
    public void theSignUpFormsTermsTextOpensTheTermsPage() throws Exception {
        SignupWithFbTwEmailActivity chooser = fromStart(R.id.slideshow_button_2, SignupWithFbTwEmailActivity.class);
        AppHost.finger(chooser.findViewById(R.id.signup_with_facebook_button));
        Activity form = Robolectric.buildActivity(SignupFormActivity.class, next(chooser)).setup().get();
        AppHost.finger(form.findViewById(R.id.signup_terms));
        Intent page = next(form);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.signup-terms.example/info/terms", page.getDataString());
    }

    @Test
    public void theSignUpChoosersBackLeadsToTheStartWithNoOneSignedIn() throws Exception {
        SignupWithFbTwEmailActivity chooser = fromStart(R.id.slideshow_button_2, SignupWithFbTwEmailActivity.class);
        assertEquals(SlideshowActivity.class.getName(), fingerLeadsTo(chooser, chooser.findViewById(R.id.signin_button)));
    }
}
