/*
 * Turns incoming Firebase messages into a notification that opens GLActivity. When the message's d
 * field is null, it fills d with a PayloadMap built from the c bundle, keeping only string values
 * whose keys are not Firebase's own. Messages whose map is empty are dropped. When the bundle
 * carries both content and url, it points an intent at GLActivity with the url as data, marks it
 * FROM_NOTIFICATIONS, and shows a notification whose text is the content.
 */
package com.lansano.pearldroid.service.fcm;

import app.database.PearlUtils;

import app.util2.AppUtils;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.c0_2;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import collection.PayloadMap;

import notification.NotificationOptions;
import notification.NotificationBuilder;
import app.assertions.Assertions;

public final class FcmNotificationService extends FirebaseMessagingService {

  @Override
  public final void onMessageReceived(RemoteMessage message) {
    Bundle bundle;
    PearlUtils.toLogString("From: " + (bundle = message.c).getString("from"));
    if (message.d == null) {
      PayloadMap payloadMap = new PayloadMap(0);
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value instanceof String) {
          String text = (String) value;
          // Example: "google.sent_time", "gcm.n.e", "from", "message_type" and "collapse_key" are
          // skipped, while "content" and "url" with string values are kept.
          if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
            payloadMap.put(key, text);
          }
        }
      }
      message.d = payloadMap;
    }
    // Only the filtered count is checked here; the intent below still copies the whole unfiltered
    // bundle.
    if (message.d.entryCount <= 0) {
      return;
    }

    Intent intent = new Intent();
    intent.putExtras(bundle);
    String content = intent.getStringExtra("content");
    String url = intent.getStringExtra("url");
    PearlUtils.toLogString(c0_2.prefix("Content : ", content));
    PearlUtils.toLogString("Url: " + url);
    // Both extras are required; a message carrying only one of them shows nothing.
    if (content != null && url != null) {
      Intent notificationIntent = new Intent(this, GLActivity.class);
      PearlUtils.toLogString("notification url", url);
      Assertions.checkNotNull(url);
      notificationIntent.setData(Uri.parse(url));
      notificationIntent.putExtra("FROM_NOTIFICATIONS", true);
      // From Android 12 (VERSION_CODES.S) a PendingIntent must declare its mutability, so
      // FLAG_IMMUTABLE is set there; older versions get no flags.
      PendingIntent activity = PendingIntent.getActivity(this, 0, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
      String string = getResources().getString(2131624064);
      NotificationBuilder buildNotification = AppUtils.buildNotification(this, activity, string, content, content);
      NotificationOptions options = new NotificationOptions();
      options.text = NotificationBuilder.textFor(content);
      buildNotification.apply(options);
      AppUtils.showNotification(this, 2, buildNotification.build());
    }
  }
}
