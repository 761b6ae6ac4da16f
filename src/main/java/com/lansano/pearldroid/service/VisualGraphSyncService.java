/*
 * Started service that, depending on the Sync extra of its start intent, either runs a sync
 * directly or binds to BackgroundSyncMessenger. With Sync true, it calls
 * SyncManager.syncController.synchronize only when SessionManager has no current activity and has
 * both a content manager and a user. Without that extra, it binds through an
 * UploadServiceConnection. When its task is removed, it sends message 0 over syncMessenger if
 * bound, then unbinds and stops itself.
 */
package com.lansano.pearldroid.service;

import app.database.PearlUtils;

import app.avatar.UploadServiceConnection;

import android.app.Service;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.core.SessionManager;
import app.tree.view.SyncManager;

public final class VisualGraphSyncService extends Service {
	
	public Messenger syncMessenger = null;
	public boolean bound;
	public final UploadServiceConnection connection = new UploadServiceConnection(this,2);

	@Override
	public final void onDestroy() {
		super.onDestroy();
		PearlUtils.toLogString("Service VisualGraphSync Destroyed");
	}
	
	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		
		PearlUtils.logSingle("Service VisualGraphSync Started");
		
		SessionManager sessionManager = SessionManager.instance;
		
		// A null intent skips both branches and goes straight to the base class.
		if(intent != null) {
			BaseBundle extras = intent.getExtras();
			if(extras != null && extras.getBoolean("Sync")) {
				if(sessionManager.currentActivity == null){
					if(sessionManager.contentManager != null && sessionManager.currentUser != null){
						PearlUtils.logSingle("Starting Visual Sync");
						SyncManager.syncController.synchronize();
					}
				}
			} else {
				Intent backgroundSyncServiceIntent = new Intent(this, BackgroundSyncMessenger.class);
				// BIND_AUTO_CREATE creates BackgroundSyncMessenger if it is not already running.
				bindService(backgroundSyncServiceIntent, connection, BIND_AUTO_CREATE);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public final void onTaskRemoved(Intent rootIntent) {
		PearlUtils.logObject("VisualGraphSync END");
		if(bound){
			if(bound) {
				// The stop message is sent before unbindService, and bound is then cleared, so a
				// second call skips both steps.
				Message stopService = Message.obtain(null, 0, 0, 0);
				try{
					syncMessenger.send(stopService);
				}catch (RemoteException e) {
					PearlUtils.logObject(e);
				}
			}
			unbindService(connection);
			bound = false;
		}
		stopSelf();
	}
}
