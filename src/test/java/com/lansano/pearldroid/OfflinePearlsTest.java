package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.SessionManager;
import app.resource.ContactListController;
import com.lansano.pearldroid.io.network.ConnectivityChangeReceiver;
import com.lansano.pearldroid.service.offline.OfflinePearlCreationService;
import com.lansano.pearldroid.ui.share.ShareActivity;
import premium.PremiumLevel;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A pearl kept while offline reaches the dropzone on the gateway stand-in once the network is back. */
public class OfflinePearlsTest extends MainScreenTestBase {
    @Test
    public void aPearlKeptOfflineReachesTheDropzoneOnceOnline() throws Exception {
        AppHost.launch("sara");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, ConnectivityChangeReceiver.class));
        AppHost.waitFor(() -> !SessionManager.instance.syncMonitor.getState().connected);

        // Offline, a picture shared from another app is kept for later (sharing offline is a premium user's: this
        // test's own call makes sara one).
        SessionManager.instance.currentUser.premiumLevel = new PremiumLevel(20);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, AppHost.picture("menu.png"));
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ContactListController controller = (ContactListController) screen.controller;
        AppHost.waitFor(() -> controller.targetNode != null);
        assertNotNull("kept offline", controller.targetNode);

        // The network is back: the kept pearls are sent to the dropzone.
        shadowOf(app).clearStartedServices();
        shadowOf(network).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, ConnectivityChangeReceiver.class));
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent send = shadowOf(app).getNextStartedService();
        assertNotNull("the kept pearls are sent", send);
        assertEquals(OfflinePearlCreationService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildIntentService(OfflinePearlCreationService.class, send).create().get().onHandleIntent(send);
        AppHost.endCalls(); // the picture's upload, which names the pearl, runs on the app's network thread
        List<String> titles = AppHost.titlesOnGateway(SessionManager.instance.currentUser.getSpaceTree().tree.getId());
        assertTrue("in the dropzone: " + titles, titles.contains("unnamed pearl"));
    }
}
