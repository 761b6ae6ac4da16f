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
import android.net.Uri;

import app.core.SessionManager;
import app.dorveto.PearlListener;
import app.ui.ViewUtils;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.network.ConnectivityChangeReceiver;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.offline.OfflinePearlCreationService;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A pearl kept while offline reaches the dropzone on the gateway stand-in once the network is back. */
public class OfflinePearlsTest extends MainScreenTestBase {
    @Test
    public void aPearlKeptOfflineReachesTheDropzoneOnceOnline() throws Exception {
        GLActivity gl = AppHost.launch("sara");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, ConnectivityChangeReceiver.class));
        AppHost.waitFor(() -> !SessionManager.instance.syncMonitor.getState().connected);

        // Offline, a picked document is kept in the offline store, as the picker's offline branch keeps
        // it (the add star itself offers offline adding to premium users only).
        File pdf = new File(app.getCacheDir(), "menu.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 soup of the day".getBytes(StandardCharsets.ISO_8859_1));
        AtomicReference<OfflinePearl> kept = new AtomicReference<>();
        ViewUtils.startResourceTask("menu.pdf", ResourceInfo.fromUri(gl, Uri.fromFile(pdf)), new PearlListener() {
            public void onFailed() { }
            public void onPearlReady(OfflinePearl pearl) { kept.set(pearl); }
        });
        AppHost.waitFor(() -> kept.get() != null);
        assertNotNull("kept offline", kept.get());

        // The network is back: the kept pearls are sent to the dropzone.
        shadowOf(app).clearStartedServices();
        shadowOf(network).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, ConnectivityChangeReceiver.class));
        AppHost.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent send = shadowOf(app).getNextStartedService();
        assertNotNull("the kept pearls are sent", send);
        assertEquals(OfflinePearlCreationService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildIntentService(OfflinePearlCreationService.class, send).create().get().onHandleIntent(send);
        List<String> titles = AppHost.titlesOnGateway(SessionManager.instance.currentUser.getSpaceTree().tree.getId());
        assertTrue("in the dropzone: " + titles, titles.contains("menu.pdf"));
    }
}
