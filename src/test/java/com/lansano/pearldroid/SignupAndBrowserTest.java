package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import actions.ActionList;
import amf.service.AmfBridge;
import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.account.AccountState;
import app.browser.AddPageBrowserFragment;
import app.browser.AddPageState;
import app.core.SessionManager;
import app.net.CookieStore;
import app.state.UserSpaces;
import app.tree.PearlTree;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.signup.SignupFormActivity;
import com.lansano.pearldroid.ui.signup.SignupUploadImageActivity;
import gateway.GatewayServer;
import signup.SignupController;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A new user signs up through the sign-up form, and a page browsed in the add-page browser is
 * added to the user's tree, both against the gateway stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupAndBrowserTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The main screen ticks on every frame: frames run only when the test lets them.
        ShadowChoreographer.setPaused(true);
        gateway = AppHost.startGateway();
        AppHost.signOut();
    }

    @After
    public void stopGateway() throws Exception {
        AppHost.settleGraph();
        AppHost.endCalls();
        gateway.stop();
        SessionManager.instance.setCurrentActivity(null);
        if (SessionManager.instance.eventBus != null) {
            SessionManager.instance.eventBus.state.second = null;
        }
    }

    /** Fills the sign-up form as the user types it and presses its button. */
    private static void fill(SignupFormActivity form, String email, String name, String password) {
        ((EditText) form.findViewById(R.id.PearlCreationEmail)).setText(email);
        ((EditText) form.findViewById(R.id.PearlCreationUserName)).setText(name);
        ((EditText) form.findViewById(R.id.PearlCreationPassword)).setText(password);
        form.findViewById(R.id.signup_button).performClick();
    }

    private static String error(SignupFormActivity form) {
        return ((TextView) form.findViewById(R.id.PearlCreationErrorMessage)).getText().toString();
    }

    @Test
    public void signUpThroughTheFormLeadsToThePictureStep() throws Exception {
        SignupFormActivity form = Robolectric.buildActivity(SignupFormActivity.class).setup().get();
        fill(form, "gina@example.org", "gina", "secret1");
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertNotNull("the sign-up leads on", next[0]);
        assertEquals(SignupUploadImageActivity.class.getName(), next[0].getComponent().getClassName());

        // The account is on the gateway, signed in, and loaded into the app.
        UserSpaces user = SessionManager.instance.currentUser;
        assertEquals("gina", user.name);
        Object again = AppHost.call("login", "gina", PasswordUtils.encode("secret1"));
        assertTrue("the gateway knows gina: " + again, again instanceof UserAmf);
    }

    @Test
    public void theFormRefusesBadFieldsAndATakenName() throws Exception {
        AppHost.call("createAccount", "hank", "secret1", "hank@example.org", null, 1, null);
        CookieStore.instance.saveCookies(null);
        SignupFormActivity form = Robolectric.buildActivity(SignupFormActivity.class).setup().get();
        SignupController controller = (SignupController) form.controller;

        // Each rule is checked on the screen, the first broken one shown, nothing sent.
        fill(form, "", "ivan", "secret1");
        assertEquals(form.getString(R.string.signup_invalid_email_empty), error(form));
        fill(form, "ivan@", "ivan", "secret1");
        assertEquals(form.getString(R.string.signup_invalid_email_invalid), error(form));
        fill(form, "ivan@example.org", "iv", "secret1");
        assertEquals(form.getString(R.string.signup_invalid_username_tooshort), error(form));
        fill(form, "ivan@example.org", "i2345678901234567890123456789012345678901", "secret1");
        assertEquals(form.getString(R.string.signup_invalid_username_toolong), error(form));
        fill(form, "ivan@example.org", "ivan", "abcd");
        assertEquals(form.getString(R.string.signup_invalid_password_tooshort), error(form));
        assertEquals("no check was asked", 1, controller.userNameCheck.status);

        // A name someone has is refused by the gateway's answer; no account is made.
        fill(form, "hank2@example.org", "hank", "secret1");
        AppHost.waitFor(() -> controller.userNameCheck.status != 2);
        assertEquals(3, controller.userNameCheck.status);
        assertEquals(form.getString(R.string.signup_invalid_username_usertaken), error(form));
        assertEquals(AccountState.NOT_CREATED, controller.userNameCheck.state);
        assertTrue("the form is usable again", form.findViewById(R.id.PearlCreationUserName).isEnabled());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aBrowsedPageIsAddedToTheShownTree() throws Exception {
        // A signed-up user, loaded, looking at his root tree on the main screen.
        Object signedUp = AppHost.call("createAccount", "jane", "secret1", "jane@example.org", null, 1, null);
        int[] loaded = {0};
        new AccountLoader(new AccountLoadListener() {
            public void onAccountLoaded() { loaded[0] = 1; }
            public void onAccountLoadFailed() { loaded[0] = 2; }
        }).loadAccount(AmfBridge.fromUserAmf((UserAmf) signedUp, 0));
        AppHost.waitFor(() -> loaded[0] != 0);
        assertEquals(1, loaded[0]);
        PearlTree root = SessionManager.instance.currentUser.getSpaceTree().tree;
        GLActivity main = Robolectric.buildActivity(GLActivity.class).setup().get();
        // The tree the main screen shows, as its navigation leaves it (the add button's target).
        SessionManager.instance.eventBus.state.second = root;

        // The add menu's "web page" item opens the browser as AddDealer does.
        AddPageState state = new AddPageState("AddPageBrowserFragment", ActionList.defaults());
        state.extras = new HashMap<>();
        state.mode = 1;
        state.setUp();
        SessionManager.instance.executor.pushFragmentController(main, state);
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("AddPageBrowserFragment") != null);
        AddPageBrowserFragment browser = (AddPageBrowserFragment)
                main.getSupportFragmentManager().findFragmentByTag("AddPageBrowserFragment");
        assertNotNull("the browser is shown", browser);

        // Words are searched, not opened: the button offers a new card, and going loads Google.
        EditText urlInput = browser.getView().findViewById(R.id.webpage_nav_url_input);
        Button add = browser.getView().findViewById(R.id.webpage_nav_tree_select);
        WebView webView = browser.webView;
        urlInput.setText("red shoes");
        assertEquals(main.getString(R.string.webpage_content_create_main_card), add.getText().toString());
        urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.google.com/search?q=red+shoes", shadowOf(webView).getLastLoadedUrl());

        // The user types an address and goes; the WebView loads it and its client hears the page
        // start and finish (as the WebView would call it).
        urlInput.setText("example.org/recipes");
        urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        String url = "http://example.org/recipes";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);

        // The bar shows the page, the add button offers to save it; pressed, the page goes into
        // the shown tree.
        assertEquals(url, urlInput.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(main.getString(R.string.webpage_content_save_all_cards), add.getText().toString());
        add.performClick();
        AppHost.waitFor(() -> state.created || state.failedServer || state.failedClient);
        assertTrue("the page is created", state.created);
        List<String> titles = AppHost.titlesOnGateway(root.getId());
        assertTrue("the gateway holds it: " + titles, titles.contains(url));
    }
}
