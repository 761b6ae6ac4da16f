/*
 * Bound IntentService that holds the state of one background upload: the client to notify, a file
 * URI and an uploading flag, none of which is set in this class. onHandleIntent is empty, so the
 * work reaches the service through its binder. onUploadFinished notifies the single client and
 * clears the flag, and findTreeById looks up a live tree by its hit count.
 */
package com.lansano.pearldroid.service.upload;

import static app.database.PearlUtils.toLogString;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import app.avatar.ImageUploadCallbackStub;

import app.core.SessionManager;

import java.util.ArrayList;

import app.tree.NodeId;
import app.tree.PearlTree;

import app.upload.BackgroundUploadBinder;

import app.util2.AppUtils;

public final class BackgroundUploadService extends IntentService {
    public static final int DEFAULT_STATE = 0;
    public final BackgroundUploadBinder binder = new BackgroundUploadBinder(
            this);
    public ImageUploadCallbackStub uploadClient;
    public Uri fileUri;
    public boolean uploading;
    public BackgroundUploadService() {
        super("BackgroundUploadService");
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        toLogString("onCreate");
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        toLogString("onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onHandleIntent(Intent intent) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        toLogString("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public static PearlTree findTreeById(NodeId id) {
        ArrayList<PearlTree> trees = SessionManager.instance.getNavigationManager().getLiveTrees();
        for (PearlTree liveTree : trees) {
            // Both values are cast to int before they are compared; the first matching live tree
            // is returned, and null means no live tree has that id.
            if ((int) liveTree.getHitCount().value == (int) id.value) {
                return liveTree;
            }
        }
        return null;
    }

    /**
     * Called when upload is finished.
     */
    public final void onUploadFinished() {
        toLogString("upload finished!");
        ImageUploadCallbackStub client = this.uploadClient;
        // A missing client, or one that throws, leads to a sync notification instead; uploading is
        // cleared in every case, even after an exception.
        if (client != null) {
            try {
                client.onDone();
            } catch (RuntimeException e) {
                AppUtils.showSyncNotification();
                e.printStackTrace();
            }
        } else {
            AppUtils.showSyncNotification();
        }
        this.uploading = false;
    }

    @Override
    public final String toString() {
        return BackgroundUploadService.class.getName();
    }
}
