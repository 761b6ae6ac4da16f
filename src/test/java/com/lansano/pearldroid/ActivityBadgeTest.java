package com.lansano.pearldroid;

import static com.lansano.pearldroid.AppHost.page;
import static com.lansano.pearldroid.AppHost.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.core.SessionManager;
import app.net.CookieStore;
import app.util.PasswordUtils;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The My Activity badge counts what the real-time poll finds new on the gateway: what came after My Activity was opened. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBadgeTest extends AnnAndBenTestBase {
    @Test
    public void aNewActivityRaisesTheBadge() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        TextView badge = gl.findViewById(R.id.xMyActivityCountLabel);
        // The first poll, 3 s after the main screen: ben's team request and his comment.
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        // My Activity lists the two, and the badge goes.
        AppHost.tapShown(gl, R.id.xMyActivityButton);
        List<String> activity = titles(page(tree -> SessionManager.instance.eventBus.description.isMyActivity()));
        assertEquals(Set.of("ben asks to join ann", "ben commented: Nice page"), Set.copyOf(activity));
        AppHost.waitFor(() -> badge.getVisibility() != View.VISIBLE);

        // ben follows ann; the next poll (a minute later) counts that one, of the three the gateway lists.
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ben", PasswordUtils.encode("secret1"));
        AppHost.call("requestConnectionOnUserRoot", annAndBen[1].userId, annAndBen[0].userId);
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals(3, ((List<?>) AppHost.call("getMyNetworkInitialList", annAndBen[0].userId, 50)).get(0));
    }
}
