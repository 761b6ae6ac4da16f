package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.account.AccountCreator;
import app.account.AccountState;
import app.core.SessionManager;
import app.storage.TreeStore;
import com.lansano.api.amf.user.ContactAmf;
import com.lansano.pearldroid.ui.connections.invite.ContactsListActivity;
import com.lansano.pearldroid.ui.connections.invite.InviteActivity;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.signup.SignupFormActivity;
import com.lansano.pearldroid.ui.signup.SignupUploadImageActivity;
import com.lansano.pearldroid.ui.signup.SignupWithFbTwEmailActivity;
import com.lansano.pearldroid.ui.welcome.GettingStartedActivity;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import signup.SignupController;

/**
 * A new user's first steps, from the launch with no session: the sign-up form, the picture, the
 * invitations read from the device's contacts, getting started, then the main screen.
 */
public class SignupToMainScreenTest extends MainScreenTestBase {

    @Before
    public void freshInstall() {
        // No cached user or trees of an earlier test's user, whom the gateway gave the same id.
        new TreeStore(SessionManager.instance.application, 1).clear();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        return AppHost.next(activity);
    }

    /** The launch with no session shows the slideshow, whose sign-up button leads to the form. */
    private static SignupFormActivity openForm() throws InterruptedException {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SlideshowActivity slides = Robolectric.buildActivity(SlideshowActivity.class, next(launch)).setup().get();
        SettingsMenuTest.tap(slides, slides.findViewById(R.id.slideshow_button_2));
        Activity chooser = Robolectric.buildActivity(SignupWithFbTwEmailActivity.class, next(slides)).setup().get();
        SettingsMenuTest.tap(chooser, chooser.findViewById(R.id.signup_with_facebook_button));
        return Robolectric.buildActivity(SignupFormActivity.class, next(chooser)).setup().get();
    }

    /** On the picture step, the gallery's button; the gallery gives back a new picture named so, which the step uploads at once. */
    private File chooseFromGallery(ActivityController<SignupUploadImageActivity> screen, String name) throws Exception {
        AppHost.tapShown(screen.get(), R.id.choose_from_gallery);
        Intent pick = next(screen.get());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.pause();
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        screen.resume();
        AppHost.waitFor(() -> !gateway.avatars.isEmpty());
        return png;
    }

    private static void running(SignupFormActivity form) throws InterruptedException {
        ViewGroup panel = form.findViewById(R.id.PearlCreationProcessBarContainer);
        View ok = form.findViewById(R.id.signup_button);
        AppHost.waitFor(() -> panel.isShown() && panel.getHeight() > 0);
        View bar = panel.getChildAt(0);
        assertTrue("a progress bar is shown under the OK button", bar instanceof ProgressBar && bar.isShown()
                && bar.getHeight() > 0 && panel.getTop() == ok.getBottom());
    }

    @Test
    public void aNewUserSignsUpFromTheLaunchInvitesAContactAndReachesTheMainScreen() throws Exception {
        SignupFormActivity form = openForm();
        // The address left out, OK (tapped where drawn) asks for it; then typed, a tap on OK sends the form.
        ((EditText) form.findViewById(R.id.PearlCreationUserName)).setText("fred");
        ((EditText) form.findViewById(R.id.PearlCreationPassword)).setText("secret1");
        SettingsMenuTest.tap(form, form.findViewById(R.id.signup_button));
        TextView error = form.findViewById(R.id.PearlCreationErrorMessage);
        AppHost.waitFor(() -> error.length() > 0);
        assertEquals("Enter your email.", error.getText().toString());
        ((EditText) form.findViewById(R.id.PearlCreationEmail)).setText("fred@example.org");
        long typed = SystemClock.uptimeMillis();
        AppHost.waitFor(() -> SystemClock.uptimeMillis() > typed + 1000);
        // While the name check, then the account's creation, is held, a progress bar shows under the blanked OK.
        CountDownLatch line = AppHost.holdCalls();
        SettingsMenuTest.tap(form, form.findViewById(R.id.signup_button));
        running(form);
        line.countDown();
        line = AppHost.holdCalls();
        AccountCreator creator = ((SignupController) form.controller).userNameCheck;
        AppHost.waitFor(() -> creator.state == AccountState.CREATING);
        assertEquals("the account's creation is held", AccountState.CREATING, creator.state);
        running(form);
        line.countDown();
        Intent sent = next(form);
        assertEquals("the form is sent", SignupUploadImageActivity.class.getName(), sent == null ? null : sent.getComponent().getClassName());
        ActivityController<SignupUploadImageActivity> screen = Robolectric.buildActivity(SignupUploadImageActivity.class, sent).setup();
        SignupUploadImageActivity step = screen.get();
        // The gallery gives back a picture; the step loads it and uploads it at once.
        chooseFromGallery(screen, "fred");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("the gateway has the picture", 1, gateway.avatars.size());

        // The user confirms the picture: the invitations, whose button reads the device's contacts.
        AppHost.tapShown(step, R.id.upload_image_container);
        Robolectric.setupContentProvider(ConnectionsTest.DeviceContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, next(step)).setup().get();
        // Its header's picture, touched where drawn, does what its Invite button does (and says so).
        View header = invite.findViewById(R.id.close_button);
        assertEquals("Invite", header.getContentDescription());
        AppHost.finger(header);
        Activity contacts = Robolectric.buildActivity(ContactsListActivity.class, next(invite)).setup().get();
        ListView list = contacts.findViewById(R.id.contacts_list);
        AppHost.waitFor(() -> list.getCount() == 2);
        assertEquals("Zed", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.contacts_name_view)).getText().toString());

        // Zed is invited by mail from his row: the gateway knows his address as invited.
        list.getAdapter().getView(1, null, list).findViewById(R.id.contacts_action_button).performClick();
        ContactAmf zed = new ContactAmf();
        zed.contactId = 2;
        zed.firstName = "zed@example.org";
        AppHost.waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.contacts_action_button).getVisibility() != View.VISIBLE);
        assertEquals(Arrays.asList(2), ((List<?>) AppHost.call("getPearltreesUserFromExternalContacts", null, Arrays.asList(zed))).get(3));

        // Done: getting started, whose close button leads to the main screen on fred's tree.
        contacts.findViewById(R.id.contacts_done).performClick();
        Activity gettingStarted = Robolectric.buildActivity(GettingStartedActivity.class, next(contacts)).setup().get();
        AppHost.waitFor(() -> gettingStarted.findViewById(R.id.help_page_p_t_view_pager) != null);
        gettingStarted.findViewById(R.id.notes_image_view).performClick();
        Robolectric.buildActivity(GLActivity.class, next(gettingStarted)).setup();
        AppHost.page(tree -> tree != null && tree.getDisplayName().equals("fred"));
        assertEquals(SessionManager.instance.currentUser.getWorldTree().id, SessionManager.instance.eventBus.getCurrentPage().getId());
    }

    /** The picture step recreated after its chosen picture was removed: the user can choose another (Back is off there). */
    @Test
    public void aPictureGoneWhileTheStepWasAwayLeavesItsChoiceShown() throws Exception {
        SignupFormActivity form = openForm();
        ((EditText) form.findViewById(R.id.PearlCreationEmail)).setText("gus@example.org");
        ((EditText) form.findViewById(R.id.PearlCreationUserName)).setText("gus");
        ((EditText) form.findViewById(R.id.PearlCreationPassword)).setText("secret1");
        SettingsMenuTest.tap(form, form.findViewById(R.id.signup_button));
        Intent sent = next(form);
        ActivityController<SignupUploadImageActivity> screen = Robolectric.buildActivity(SignupUploadImageActivity.class, sent).setup();
        // The gallery's picture is chosen, then removed while the step is away; the step comes back recreated.
        chooseFromGallery(screen, "gus").delete();
        Bundle saved = new Bundle();
        screen.pause().saveInstanceState(saved).stop().destroy();
        SignupUploadImageActivity step = Robolectric.buildActivity(SignupUploadImageActivity.class, sent).setup(saved).get();
        AppHost.tapShown(step, R.id.choose_from_gallery);
    }
}
