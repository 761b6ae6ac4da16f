/*
 * Collects small Android API wrappers that look up and build notification channels by fixed ids,
 * register broadcast receivers with flags, enable a StrictMode check, and set TextView auto-sizing
 * and font variation. Each method makes a single platform call and keeps no state, so the methods
 * can be called in any order.
 */
package app.dispatch;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.StrictMode;
import android.util.TypedValue;
import android.widget.TextView;

import billing.PurchaseBroadcastReceiver;

public abstract class NotificationChannels {

    /**
     * getNotificationChannel returns null when no channel with this id has been created.
     */
    public static NotificationChannel getGmsAvailabilityChannel(NotificationManager manager) {
        return manager.getNotificationChannel(
                "com.google.android.gms.availability"
        );
    }

    /**
     * This only builds the channel object; it takes effect once passed to
     * NotificationManager.createNotificationChannel. High importance lets notifications make sound
     * and appear as heads-up.
     */
    public static NotificationChannel createPearltreesChannel(String name) {
        return new NotificationChannel(
                "pearltrees_channel_01",
                name,
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    public static NotificationChannel createGmsAvailabilityChannel(String name) {
        return new NotificationChannel(
                "com.google.android.gms.availability",
                name,
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    /**
     * getNotificationChannel returns null until the fallback channel has been created.
     */
    public static NotificationChannel getFcmFallbackChannel(NotificationManager manager) {
        return manager.getNotificationChannel(
                "fcm_fallback_notification_channel"
        );
    }

    /**
     * This channel uses default importance, unlike the two high-importance channels above.
     */
    public static NotificationChannel createFcmFallbackChannel(String name) {
        return new NotificationChannel(
                "fcm_fallback_notification_channel",
                name,
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

    public static void registerReceiver(Context context,
                                        PurchaseBroadcastReceiver receiver,
                                        IntentFilter filter,
                                        int flags) {
        context.registerReceiver(
                receiver, filter, flags
        );
    }

    /**
     * Only broadcasters holding the Play billing library broadcast permission can deliver to this
     * receiver. The null scheduler makes onReceive run on the main thread.
     */
    public static void registerReceiverWithPermission(Context context,
                                                      BroadcastReceiver receiver,
                                                      IntentFilter filter,
                                                      int flags) {
        context.registerReceiver(
                receiver,
                filter,
                "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST",
                null,
                flags
        );
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    /**
     * COMPLEX_UNIT_PX makes all three values pixels, so 12, 24, 2 lets the text size move between
     * 12px and 24px in 2px steps.
     */
    public static void setUniformAutoSizeText(TextView textView, int minSize, int maxSize, int stepSize) {
        textView.setAutoSizeTextTypeUniformWithConfiguration(
                minSize,
                maxSize,
                stepSize,
                TypedValue.COMPLEX_UNIT_PX
        );
    }

    public static void setFontVariation(TextView textView, String textViewFontVariation) {
        textView.setFontVariationSettings(
                textViewFontVariation
        );
    }

    /**
     * Each preset size is read as a pixel value.
     */
    public static void setAutoSizePresetSizes(TextView textView, int[] autoSizePresetSizes) {
        textView.setAutoSizeTextTypeUniformWithPresetSizes(
                autoSizePresetSizes,
                TypedValue.COMPLEX_UNIT_PX
        );
    }

}
