package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.core.SessionManager;
import app.net.CookieStore;
import app.tree.NodeId;
import app.tree.PearlTree;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.service.fcm.FcmNotificationService;
import com.lansano.pearldroid.service.gcm.GcmNotificationService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A push message shown as a notification, and its tap opening the tree it names. */
public class PushTest extends MainScreenTestBase {
    @Test
    public void aPushsNotificationTappedOpensTheTreeItNames() throws Exception {
        UserAmf bob = (UserAmf) AppHost.call("createAccount", "bob", "secret1", "bob@example.org", null, 1, null);
        AppHost.call("createPearl", bob, "http://example.org/bobs-page", bob.userWorldId, null);
        CookieStore.instance.saveCookies(null);
        GLActivity gl = mainScreen("uma");
        NodeId bobsTree = NodeId.of(bob.userWorldId);

        // The push names Bob's tree by its address; the messaging service the manifest gives its event shows it.
        Context context = gl.getApplicationContext();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName())
                .putExtra("from", "1234").putExtra("content", "Bob added a page")
                .putExtra("url", (String) AppHost.call("getPrettyUrlForShare", bob.userWorldId));
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(push, 0);
        assertEquals(FcmNotificationService.class.getName(), services.get(0).serviceInfo.name);
        Robolectric.buildService(FcmNotificationService.class, push).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("Bob added a page", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap: the main screen, already up (single task), gets the notification's intent.
        shown.contentIntent.send();
        Intent tap = shadowOf(gl.getApplication()).getNextStartedActivity();
        assertEquals(GLActivity.class.getName(), tap.getComponent().getClassName());
        gl.onNewIntent(tap);
        PearlTree opened = AppHost.page(tree -> tree != null && tree.getHitCount().equals(bobsTree));
        assertEquals("bob", opened.getDisplayName());
        // The visit is counted on the gateway.
        AppHost.waitFor(() -> Integer.valueOf(1).equals(hits(bobsTree)));
        assertEquals(1, hits(bobsTree));
    }

    @Test
    public void aGcmPushWithoutAnAddressWhileTheAppIsAwayShowsNothing() throws Exception {
        // The launch to the main screen, as mainScreen makes it, its lifecycle kept.
        AppHost.call("createAccount", "uma", "secret1", "uma@example.org", null, 1, null);
        ActivityController<GLActivity> main = AppHost.startMainScreen();
        AppHost.waitFor(() -> SessionManager.instance.eventBus.getCurrentPage() != null);
        // The user leaves the app; then a push of the older messaging, with a text and no address, comes in.
        main.pause().stop();
        Context context = main.get().getApplicationContext();
        Intent push = new Intent(context, GcmNotificationService.class).putExtra("content", "Bob added a page");
        // Nothing to open on a tap, so no notification (before: the service threw on the missing address).
        Robolectric.buildIntentService(GcmNotificationService.class, push).create().handleIntent();
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        main.destroy();
    }

    /** The tree's hits, as a profile's counts read them, or null. */
    private static Object hits(NodeId treeId) {
        try {
            return ((List<?>) AppHost.call("getTreeTotalHitsAndPearlCount", null, treeId)).get(1);
        } catch (InterruptedException e) {
            return null;
        }
    }
}
