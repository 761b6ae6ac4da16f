/*
 * Reacts to connectivity broadcasts by comparing a fresh connected flag with the state held by
 * SessionManager's syncMonitor model. Only when the flag differs does it build a new
 * ConnectivityState, store it as the model's cache and dispatch an AccountEvent carrying the old
 * and new states; otherwise it only logs.
 */
package com.lansano.pearldroid.io.network;

import app.tree.view.TreeButtonModel;

import app.database.PearlUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.play_billing.C_2;

import app.core.SessionManager;
import net.ixrino.ConnectivityState;
import net.ixrino.AccountEvent;

public final class ConnectivityChangeReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent i) {
    PearlUtils.toLogString(i);
    TreeButtonModel model = SessionManager.instance.syncMonitor;
    boolean connected = C_2.H();
    if (connected != model.getState().connected) {
      ConnectivityState previous = model.getState();
      // Download speed and response time carry over from the previous state; only the connected
      // flag and the fourth argument are refreshed.
      ConnectivityState current = new ConnectivityState(connected, previous.downloadSpeed, previous.responseTime, C_2.isFastConnection());
      model.cache = current;
      model.dispatch(new AccountEvent(previous, current));
      PearlUtils.toLogString(current);
      return;
    }
    PearlUtils.toLogString("onConnectivityChanged but connectivity didn't change", model.getState());
  }
}
