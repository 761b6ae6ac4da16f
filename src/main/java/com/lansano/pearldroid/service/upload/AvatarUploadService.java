/*
 * Bound service that runs image uploads for tree nodes one at a time and notifies the listeners
 * registered for each node. Clients register per NodeId in clientsByKey. startNextUpload takes one
 * pending entry and runs a TaskRunnable on a new thread, but only while currentUploadKey is null.
 * uploadImage chooses the server call by node type and target: an avatar hash for space providers,
 * a UI-thread DelayedTask for block images, and a logo hash for editable pages. onUploadFinished
 * and onUploadFailed clear the current key, start the next upload and notify listeners. When the
 * queue is empty the listeners are dropped and the service stops itself.
 */
package com.lansano.pearldroid.service.upload;

import cache.CacheTask;

import static app.database.PearlUtils.logObject;
import static app.database.PearlUtils.logSerializable;
import static app.database.PearlUtils.toLogString;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import amf.service.AmfBridge;

import app.avatar.ImageUploadCallbackStub;
import app.avatar.UploadRequest;
import app.avatar.UploadTarget;


import pelnodor.PelnoDorCallback;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.dispatch.DelayedTask;
import app.dispatch.TaskRunnable;

import app.net2.DrawableUtils;

import app.util.BitUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.database.PearlUtils;

import scene.section.ControllerNode;

import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

import app.upload.AvatarHashCallback;
import app.upload.AvatarUploadBinder;
import app.upload.UploadListener;

import app.util2.AppUtils;

public final class AvatarUploadService extends Service {

    public static final int DEFAULT_STATE = 0;

    public final AvatarUploadBinder binder = new AvatarUploadBinder(this);
    /**
     * Listener lists per node key. Within this class they only grow through registerClient, and
     * the whole map is cleared when no upload is pending.
     */
    public final HashMap<NodeId, List<UploadListener>> clientsByKey = new HashMap<NodeId, List<UploadListener>>();
    /** The same map as clientsByKey, read under this name too. */
    public final HashMap<NodeId, List<UploadListener>> clientsByNode = clientsByKey;

    /**
     * Key of the upload in progress; null means idle, and startNextUpload checks this before it
     * launches another upload.
     */
    public NodeId currentUploadKey;

    /**
     * Uploads waiting to start. startNextUpload takes them in HashMap iteration order, which is
     * not insertion order.
     */
    public final HashMap pendingUploads = new HashMap<>();
    public Uri avatarUri;

    public static void applyUploadResult(String roleUrl, TreeNode entry, PageModel lastEntry) {
        // adds flag 2 to the ordinal of the display mode
        int displayMode = lastEntry.displayMode;
        // Mode 0 skips the ordinal lookup. For example, mode 0 gives index 0 | 2 = 2, so the model
        // takes BitUtils.values(8)[2] when that array has more than two entries; an out-of-range
        // index falls back to 1.
        int newDisplayMode = (displayMode == 0 ? 0 : BitUtils.ordinal(displayMode)) | 2;
        lastEntry.displayMode = newDisplayMode < BitUtils.values(8).length && newDisplayMode >= 0
                ? BitUtils.values(8)[newDisplayMode] : 1;

        // The URL is hashed and the hash is decoded into customLogoHash; the logo URLs are then
        // rebuilt from it.
        String computeHash = DrawableUtils.computeHash(roleUrl);
        lastEntry.customLogoHash = DrawableUtils.decode(computeHash);
        lastEntry.updateLogoUrls();

        // The node's data cache is cleared and its renderer's view state is released; a node
        // without a renderer only loses its cache.
        entry.asPageNode().getDataCache().value = null;
        ControllerNode itemModel = entry.getRenderer();
        if (itemModel != null) {
            itemModel.viewState.release();
        }
    }

    /**
     * The same update for a page node known by its id: the entry must be that page, whose model
     * takes the new hash.
     */
    public static void applyUploadResult(String roleUrl, TreeNode entry, NodeId pageId) {
        // entry.asPageNode() must return a page node, because its model is dereferenced at once.
        applyUploadResult(roleUrl, entry, entry.asPageNode().model);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        toLogString("onBind", this);
        // Every bind gets the same binder instance, which is created with the service.
        return this.binder;
    }

    @Override
    public final void onCreate() {
        toLogString("onCreate", this);
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        toLogString("onDestroy", this);
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        toLogString("onUnbind", this);
        return super.onUnbind(intent);
    }

    /**
     * Called when upload failed. This method log the error message,
     * call onDone() on the registered clients and start next upload.
     */
    public final void onUploadFailed() {
        toLogString("upload failed...");
        // The listeners are looked up before currentUploadKey is cleared, because the key is the
        // only link to them. A RuntimeException from one listener ends the loop, so the later ones
        // are not called, and a sync notification is shown instead.
        List<UploadListener> clients = clientsByKey.get(currentUploadKey);
        if (clients != null && clients.size() > 0) {
            try {
                for (UploadListener client : clients) {
                    client.onDone();
                }
            } catch (RuntimeException e) {
                AppUtils.showSyncNotification();
                e.printStackTrace();
            }
        } else {
            AppUtils.showSyncNotification();
        }
        // The key must be cleared before startNextUpload, which returns at once while a key is
        // set.
        currentUploadKey = null;
        startNextUpload();
    }

    /**
     * Called when upload is finished.
     */
    public final void onUploadFinished() {
        toLogString("upload finished! Client list : ", clientsByKey);
        // The list is fetched first because startNextUpload clears clientsByKey when nothing is
        // pending; the held reference still reaches every listener. Each listener's
        // RuntimeException is caught on its own, so the rest still run.
        List<UploadListener> clients = clientsByKey.get(currentUploadKey);
        currentUploadKey = null;
        startNextUpload();
        if (clients == null || clients.size() <= 0) {
            return;
        }
        for (UploadListener client : clients) {
            try {
                client.onError();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public final void registerClient(ImageUploadCallbackStub client, NodeId key) {
        if (client == null) {
            return;
        }
        toLogString("registerClient", client);
        // Registering the same client twice keeps both entries, so it is notified once per
        // registration.
        if (clientsByKey.containsKey(key)) {
            List<UploadListener> list = clientsByKey.get(key);
            list.add(client);
        } else {
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that later
            // add calls can grow.
            clientsByKey.put(key, new ArrayList<UploadListener>(Arrays
                    .asList(client)));
        }
    }

    /**
     * Registers the client for the node's uploads once its own request has run, as registerClient.
     */
    public final void onUploadComplete(ImageUploadCallbackStub client, NodeId key) {
        registerClient(client, key);
    }

    /**
     * A block image needs no server call: once its block id is set on the request, the upload
     * counts as finished, the clients are told and the queue moves on.
     */
    public final void startUpload() {
        onUploadFinished();
    }

    public final void uploadImage(String url, String blockId, TreeNode mModel,
            UploadTarget uploadType, final UploadRequest afterUploadRequest) {
        // Space providers get an avatar hash update for their tree. USER_AVATAR saves the user
        // avatar; any other target sets the hash recursively by the tree's hit count, with the
        // background flag on for the two combined targets. The two callbacks differ only in their
        // last argument, 0 or 1.
        if (mModel instanceof SpaceProvider) {
            PearlTree tree = ((SpaceProvider) mModel).getTree();
            final AmfBridge amfBridge = CacheHolder.instance.feedCache;
            if (uploadType == UploadTarget.USER_AVATAR) {
                AvatarHashCallback callback = new AvatarHashCallback(this, tree, mModel, 0);
                amfBridge.saveUserAvatarWithCache(url, callback);
            } else {
                boolean useAsTreeBackground = uploadType == UploadTarget.TREE_AVATAR_AND_BACKGROUND ||
                        uploadType == UploadTarget.TREE_BACKGROUND_AND_AVATAR;
                AvatarHashCallback callback = new AvatarHashCallback(this, tree, mModel, 1);
                amfBridge.setRecursiveAvatarHashWithCache(tree
                        .getHitCount(), url, useAsTreeBackground, callback);
            }
        } else if (mModel == null || mModel instanceof EditablePage) {
            // The cases match on the enum's ordinal, so reordering the UploadTarget constants
            // changes which targets take the block-image path.
            switch (uploadType.ordinal()) {
                case 5:
                case 6:
                    // Without a block id the method returns without notifying anyone, and
                    // currentUploadKey is left as it was.
                    if (blockId == null) {
                        logObject("no html block. This shouldn't happen when adding images to pearl");
                        return;
                    }
                    if (afterUploadRequest != null) {
                        // The follow-up request runs on the current activity's UI thread, together
                        // with the block id.
                        SessionManager.instance.currentActivity
                                .runOnUiThread(
                                        new DelayedTask(
                                                this, afterUploadRequest, blockId,
                                                6));
                    }
                    break;
                default:
                    // A null model with a non-block target does nothing.
                    if (mModel != null) {
                        EditablePage mEntry = (EditablePage) mModel;
                        PageModel lastEntry = mEntry.model;
                        PearlUtils.toLogString("saveLogoHash", url);
                        AmfBridge amfBridge = CacheHolder.instance.feedCache;
                        // The logo hash is keyed by the node's modifiedAt id and its tree's hit
                        // count. The callback receives the URL, the node and the page model.
                        NodeId modifiedAt = mModel.modifiedAt;
                        NodeId treeId = mModel.model.getHitCount();

                        PelnoDorCallback callback = new PelnoDorCallback(
                                this, url, mModel, lastEntry, 3);

                        toLogString("CACHE! setLogoHash");
                        // The first branch goes through a CacheTask started with execute, and the
                        // second calls setLogoHash directly; both get the same callback.
                        if (android.support.v4.media.session.a_2.isBusinessCacheWritable()) {
                            new CacheTask(amfBridge, modifiedAt, treeId, url, callback, 0)
                                    .execute(new Void[0]);
                        } else {
                            amfBridge.setLogoHash(modifiedAt, treeId, url, callback);
                        }
                    }
                    break;
            }
        } else {
            // Any other node type counts as a failed upload, which notifies the listeners and
            // moves the queue on.
            logSerializable("upload failure: node is not fom a good type : "
                    + mModel);
            onUploadFailed();
        }
    }

    /**
     * Starting next upload if needed.
     */
    public final void startNextUpload() {
        // Only one upload runs at a time; a set key means one is still in progress.
        if (this.currentUploadKey != null) {
            return;
        }
        HashMap map = this.pendingUploads;
        Iterator iterator = map.entrySet()
                .iterator();
        if (iterator.hasNext()) {
            Map.Entry nextUpload = (Map.Entry) iterator.next();
            // The entry is removed before its thread starts, so it cannot be picked again.
            iterator.remove();
            int mPriority = 8;
            Runnable runnable = new TaskRunnable(mPriority, this, nextUpload);
            String threadName = "AvatarUpload";
            // Each upload gets its own thread named AvatarUpload; the runnable receives the
            // priority value 8 and the removed entry.
            new Thread(runnable, threadName).start();
        } else {
            // With nothing pending, all listeners are forgotten and the service asks to stop; as
            // with any Android service, a client still bound keeps it alive until it unbinds.
            this.clientsByKey.clear();
            stopSelf();
        }
    }

    @Override
    public final String toString() {
        return AvatarUploadService.class.getName();
    }
}
