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
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The My Activity badge counts what the real-time poll finds unseen on the gateway: what came since My Activity was last opened. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBadgeTest extends AnnAndBenTestBase {
    @Test
    public void aNewActivityRaisesTheBadge() throws Exception {
        GLActivity gl = AppHost.mainScreenOf("ann");
        TextView badge = gl.findViewById(R.id.xMyActivityCountLabel);
        // The first poll, 3 s after the main screen: ben's comment and his team request.
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        // ben follows ann; the next poll (a minute later), My Activity still unopened, counts the three.
        asBen("requestConnectionOnUserRoot", annAndBen[1].userId, annAndBen[0].userId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.waitFor(() -> !"2".equals(badge.getText().toString()));
        assertEquals("3", badge.getText().toString());

        // My Activity lists the three, the latest first, and the badge goes.
        AppHost.tapShown(gl, R.id.xMyActivityButton);
        List<String> activity = titles(page(tree -> SessionManager.instance.eventBus.description.isMyActivity()));
        assertEquals(List.of("ben follows you", "ben asks to join ann", "ben commented: Nice page"), activity);
        AppHost.waitFor(() -> badge.getVisibility() != View.VISIBLE);

        // ben comments on ann's tree; the next poll counts that one, of the four the gateway lists.
        NoteAmf comment = new NoteAmf();
        comment.noteStatus = annAndBen[0].userWorldId;
        comment.title = "Good tree";
        asBen("addNote", annAndBen[1], comment, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals(4, ((List<?>) AppHost.call("getMyNetworkInitialList", annAndBen[0].userId, 50)).get(0));

        // ann opens My Activity from her tree; ben writes "Good tree" again, word for word: the next poll counts it.
        AppHost.tapShown(gl, R.id.navigation_home_button);
        page(tree -> !SessionManager.instance.eventBus.description.isMyActivity());
        AppHost.tapShown(gl, R.id.xMyActivityButton);
        page(tree -> SessionManager.instance.eventBus.description.isMyActivity());
        AppHost.waitFor(() -> badge.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        asBen("addNote", annAndBen[1], comment, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    /** ben's call, as his app would send it; then ann's session again. */
    private static void asBen(String method, Object... args) throws InterruptedException {
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ben", PasswordUtils.encode("secret1"));
        AppHost.call(method, args);
        CookieStore.instance.saveCookies(null);
        AppHost.call("login", "ann", PasswordUtils.encode("secret1"));
    }
}
