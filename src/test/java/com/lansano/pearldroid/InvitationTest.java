package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;

import app.core.PreferenceStore;
import app.util.PasswordUtils;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.signup.SignupFormActivity;
import gateway.GatewayServer;

import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An invited address signs up through the form with the invitation's link key kept: she and her inviter are connected. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = AppHost.startGateway();
        AppHost.signOut();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void anInvitedUserSigningUpIsConnectedWithHerInviter() throws Exception {
        UserAmf fay = (UserAmf) AppHost.call("createAccount", "fay", "secret1", "fay@example.org", null, 1, null);
        AppHost.call("sendInvitation", fay, List.of("gina@example.org"), fay.userWorldId, fay.userId);
        AppHost.signOut();
        // The invitation's link opened before she had an account: LinkRouter keeps its key.
        PreferenceStore.putValue("gina@example.org", "INVITATION_KEY");

        SignupFormActivity form = Robolectric.buildActivity(SignupFormActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.PearlCreationEmail)).setText("gina@example.org");
        ((EditText) form.findViewById(R.id.PearlCreationUserName)).setText("gina");
        ((EditText) form.findViewById(R.id.PearlCreationPassword)).setText("secret1");
        form.findViewById(R.id.signup_button).performClick();
        AppHost.waitFor(() -> ((String) PreferenceStore.getValue("", "INVITATION_KEY")).isEmpty());

        // The sign-up ends, its account loaded, when the form leads on; its calls end first: the login would wait behind them.
        AppHost.next(form);
        AppHost.endCalls();
        UserAmf gina = (UserAmf) AppHost.call("login", "gina", PasswordUtils.encode("secret1"));
        assertEquals(2.0, (Double) AppHost.call("getConnectionStatus", gina.userId, fay.userId), 0);
    }
}
