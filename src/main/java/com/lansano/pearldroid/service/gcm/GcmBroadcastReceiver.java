/*
 * Sorts incoming push broadcasts by message type. Send errors and deleted-message notices are only
 * logged. Every other broadcast has its content and url extras copied into an intent that starts
 * GcmNotificationService. The broadcast result is always set to OK.
 */
package com.lansano.pearldroid.service.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansano.pearldroid.util.log.Logger;

public final class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        com.google.android.gms.b.a_2.a(context);

        String messageType = null;

        // Broadcasts with any other action get a null type, match neither error branch, and so
        // still start the notification service.
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            messageType = null;
        } else {
            messageType = intent.getStringExtra("message_type");
            // A RECEIVE broadcast without a message_type extra counts as an ordinary message.
            if (messageType == null) messageType = "gcm";
        }

        if ("send_error".equals(messageType)) {
            Logger.info("send error", intent.getExtras().toString());
        } else if ("deleted_messages".equals(messageType)) {
            Logger.info("message deleted", intent.getExtras().toString());
        } else {
            Intent service = new Intent(context, GcmNotificationService.class);
            service.putExtra("content", intent.getStringExtra("content"));
            service.putExtra("url", intent.getStringExtra("url"));
            context.startService(service);
        }

        // Reached on all three branches, so the sender always sees RESULT_OK.
        setResultCode(Activity.RESULT_OK);
    }

}
