package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import app.core.PreferenceStore;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import dialog.UpdateReminderDialog;
import gateway.GatewayServer;

import java.net.BindException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check that the application sends as it is created (PearlDroidApplication.onCreate),
 * answered by the gateway stand-in where the app's "local" settings point: a newer version is
 * offered, the launch screen prompts for it, and its "update" button opens the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private static final int LATEST = 2;
    private static GatewayServer gateway;

    /**
     * Robolectric creates the application for each test after this, so its update check finds the
     * gateway. The port is the settings' own: while another run on this machine holds it (this
     * test in another build), this one waits for it.
     */
    @BeforeClass
    public static void startGatewayWhereTheAppLooks() throws Exception {
        System.setProperty("gateway.update.latest", String.valueOf(LATEST));
        for (long until = System.currentTimeMillis() + 120_000; gateway == null; ) {
            try {
                gateway = new GatewayServer().start(GatewayServer.localPort());
            } catch (BindException taken) {
                if (System.currentTimeMillis() > until) {
                    throw taken;
                }
                Thread.sleep(250);
            }
        }
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
        System.clearProperty("gateway.update.latest");
    }

    @Test
    public void aNewerVersionIsOfferedAtLaunch() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        UpdateReminderDialog prompt = AppHost.fragment(launch, "ForceUpdateDialog");
        assertTrue("the update prompt is on screen", prompt.g0.isShowing());
        assertEquals(LATEST, PreferenceStore.getValue(0, "kLastNotifiedVersionUpdate"));

        // The launch may have moved on to its next screen meanwhile: only what the button starts counts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((AlertDialog) prompt.g0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + launch.getPackageName(), store.getDataString());
    }
}
