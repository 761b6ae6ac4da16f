package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.net.CookieStore;
import app.util.PasswordUtils;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The My Activity badge counts what the real-time poll finds new on the gateway. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBadgeTest extends AnnAndBenTestBase {
    @Test
    public void aNewActivityRaisesTheBadge() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        TextView badge = gl.findViewById(R.id.xMyActivityCountLabel);
        // The first poll, 3 s after the main screen: ben's team request.
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // ben sends ann a message; the next poll (a minute later) counts it.
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ben", PasswordUtils.encode("secret1"));
        PrivateMsgAmf message = new PrivateMsgAmf();
        message.messageType = annAndBen[0].userId;
        message.text = "Hello";
        AppHost.call("sendPrivateMsg", annAndBen[1], message);
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.waitFor(() -> badge.getText().toString().equals("2"));
        assertEquals("2", badge.getText().toString());
    }
}
