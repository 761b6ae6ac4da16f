/*
 * Bound service that hands out the binder of a Messenger backed by a TaskHandler. The static
 * syncEnabled flag records whether a binding is active: it is set at bind and cleared at unbind.
 */
package com.lansano.pearldroid.service;

import app.background.TaskHandler;

import app.database.PearlUtils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

public class BackgroundSyncMessenger extends Service {

  public static boolean syncEnabled = false;
  public final Messenger messenger = new Messenger(new TaskHandler(5));

  @Override
  public final IBinder onBind(Intent intent) {
    PearlUtils.toLogString("sync on");
    syncEnabled = true;
    return messenger.getBinder();
  }

  @Override
  public final boolean onUnbind(Intent intent) {
    PearlUtils.toLogString("sync off");
    syncEnabled = false;
    // No onRebind call for later clients
    return false;
  }
}
