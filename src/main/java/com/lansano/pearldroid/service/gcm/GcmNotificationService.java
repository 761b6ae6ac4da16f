/*
 * Runs on a worker thread for each push message handed over by GcmBroadcastReceiver. It builds an
 * auto-cancelling big-text notification from the content extra and shows it only when no activity
 * is current and a url extra is present. Tapping the notification opens GLActivity with that url
 * as data and a FROM_NOTIFICATIONS flag, so the activity can tell it was launched from a
 * notification.
 */
package com.lansano.pearldroid.service.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.BigTextStyle;
import android.support.v4.app.NotificationCompatBuilder;

import com.lansano.pearldroid.R;
import app.core.SessionManager;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.util.check.Check;
import com.lansano.pearldroid.util.log.Logger;

public final class GcmNotificationService extends IntentService {

    public GcmNotificationService() {
        super("GcmNotificationService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {

        // A notification is built only when no activity is current; otherwise the message is
        // dropped without being shown.
        if (SessionManager.instance.currentActivity == null) {
            final String content = intent.getStringExtra("content");
            Resources resources = getResources();

            NotificationCompatBuilder builder = new NotificationCompatBuilder(this);

            builder.largeIcon = BitmapFactory.decodeResource(resources,
                    R.drawable.notification_pearltrees_large);
            // setAutoCancel removes the notification once the user taps it.
            NotificationCompatBuilder tilteBuilder = builder.setAutoCancel();
            tilteBuilder.contentTitle = resources.getString(R.string.android_notification_default_title);
            BigTextStyle bigTextStyle = new BigTextStyle();
            bigTextStyle.bigText = content;
            NotificationCompatBuilder bigStyle = tilteBuilder
                    .setStyle(bigTextStyle);
            // The same content fills the big-text body, the collapsed text and the ticker, so one
            // long message is visible in every notification state.
            bigStyle.contentText = content;

            final NotificationCompatBuilder notificationBuilder = bigStyle.setTicker(content).setDefaults();

            Intent actionIntent = new Intent(this, GLActivity.class);

            final String finalURL = intent.getStringExtra("url");
            Logger.debug("notification url", finalURL);
            // The url check comes after the builder is filled but before notify, so a message
            // without a url produces no notification at all.
            if (finalURL == null) {
                return;
            }
            Check.notNull(finalURL);
            actionIntent.setData(Uri.parse(finalURL));
            actionIntent.putExtra("FROM_NOTIFICATIONS", true);
            // Request code 0 and an unchanged component mean Android may reuse an earlier
            // PendingIntent of the same shape. FLAG_IMMUTABLE stops the receiving side from
            // altering the intent.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.contentIntent = pIntent;

            final Notification notification = notificationBuilder.build();
            Logger.debug("displaying notification", notification);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is fixed at 3, so each new message replaces the previous notification instead
            // of stacking.
            mNotificationManager.notify(3, notification);

        }

    }

}
