/*
 * Serves as one callback object for many listener interfaces, with target holding whatever the
 * invoked method needs and kind choosing a branch only in onFailed and the int constructor. Each
 * method casts target to its own type: a photo saver, a file importer, a pearl creation callback,
 * an in-place edit manager, a file cache task, a search query string or a SpaceProvider. So an
 * instance fits only the methods that match the object it was built with.
 */
package app.editor;


import android.content.Intent;
import android.net.Uri;

import amf.service.AmfBridge;
import app.assertions.Assertions;
import app.avatar.TaskResultCallback;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.files.FileCacheTask;
import fragment.PearlCreationCallback;
import fragment.PearlCreationListener;
import app.handlers.ActionHandler;
import app.dorveto.PearlListener;
import app.inplace.InplaceEditManager;
import app.newtree.TreeCallback;
import panel.ReturnToGLActivityAction;
import photo.PearlPhotoSaver;
import milevo.MultipleFileImporter;
import app.pincode.DialogCallback;
import app.platform.AndroidUtils;
import scene.section.ViewState;
import app.selection.SelectionListener;
import app.sprite.LogoFileTask;
import app.sync.SyncTask;
import app.touch.TouchListener;
import app.viewer.TapHandler;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PendingState;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.SpaceProvider;
import app.tree.TreeNode;

import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.google.android.gms.internal.play_billing.C_2;

import java.net.URL;
import java.util.LinkedHashMap;

public final class TaggedCallback implements TouchListener, DialogCallback, PearlCreationListener, TreeCallback, PearlListener, SelectionListener, ActionHandler, TapHandler {
    /**
     * Read only by onFailed, where 3 restarts an import, and by the int constructor, where 10
     * skips creating a map.
     */
    public final int kind;
    public Object target;

    public TaggedCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onCancelled() {
    }

    /** Kind 7: a tap on a tree's info screen opens that tree (target is its pearl). */
    @Override
    public void onTap() {
        // A target that is not a SpaceProvider, or one without a tree, makes the tap do nothing.
        PearlTree tree = this.target instanceof SpaceProvider ? ((SpaceProvider) this.target).getTree() : null;
        if (tree != null) {
            SessionManager.instance.eventBus.navigateToWithFlag(tree.getOwnerId(), tree.getHitCount(), null, false);
        }
    }

    @Override
    public void onFailed() {
        switch (this.kind) {
            // Kind 3 answers a failure by calling startMultipleImport again on the importer
            // target.
            case 3:
                ((MultipleFileImporter) this.target).startMultipleImport();
                return;
            default:
                // Every other kind expects a PearlPhotoSaver: saving ends, failed is set, and
                // update is called after both flags so it sees the final state.
                PearlPhotoSaver pearlPhotoSaver = (PearlPhotoSaver) this.target;
                pearlPhotoSaver.saving = false;
                pearlPhotoSaver.failed = true;
                pearlPhotoSaver.update();
                return;
        }
    }

    @Override
    public void onFailure() {
        // Forwards the failure to the creation callback's own listener, as onFailed.
        PearlCreationCallback pearlCreationCallback = (PearlCreationCallback) this.target;
        pearlCreationCallback.listener.onFailed();
    }

    @Override
    public void onFileCached() {
        PearlUtils.toLogString("file added to cache for url", (URL) ((LogoFileTask) ((FileCacheTask) this.target).primary).payload);
    }

    @Override
    public void onSuccess(PositionedItem positionedItem, PearlTree pearlTree, int i, String str, String str2) {
        PearlCreationListener pearlCreationListener = ((PearlCreationCallback) this.target).listener;
        PearlUtils.toLogString("pearltree creation success");
        SessionManager sessionManager = SessionManager.instance;
        // Without a media manager nothing is drawn, but the edit step and the listener call below
        // still run.
        if (sessionManager.mediaManager != null) {
            NavigationDispatcher navigationDispatcher = sessionManager.mediaManager.presenter.navigator;
            // A new item in the user's root tree goes to the renderer directly; in the page being
            // shown it gets a view node linked under its parent's view state at the same index it
            // holds in the parent's children.
            if (pearlTree.isCurrentUserRoot()) {
                sessionManager.mediaManager.renderer.addItem(positionedItem);
            } else if (pearlTree == sessionManager.eventBus.getCurrentPage()) {
                ViewState vnode = sessionManager.mediaManager.createVNode(positionedItem);
                TreeNode treeNode = positionedItem.parent;
                ViewState d = treeNode.getRenderer().viewState;
                int indexOf = treeNode.children.indexOf(positionedItem);
                navigationDispatcher.linkNodeAtIndex(d, vnode, indexOf);
                navigationDispatcher.linkNodeToParent(vnode, false, indexOf, true);
            }
        }
        // A non-empty str is saved before success is reported. The listener is then handed to
        // TaskResultCallback instead of being called here.
        if (str.length() > 0) {
            PearlTree pearlTree2 = positionedItem.tree;
            NodeId hitCount = pearlTree2.getHitCount();
            // The tree must have a positive hit count value before the current user in AMF form,
            // the hit count and str are passed on.
            Assertions.checkTrue(((int) hitCount.value) > 0);
            Assertions.checkTrue(str.length() > 0);
            AmfBridge amfBridge = CacheHolder.instance.treeService;
            Object[] objArr = {AmfBridge.toUserAmf(sessionManager.currentUser), hitCount, str};
            C_2.D("saveOrUpdateTreeEdito", new TaskResultCallback(4, pearlTree2, pearlCreationListener, positionedItem, false), false).execute(objArr);
            return;
        }
        pearlCreationListener.onSuccess(positionedItem);
    }

    @Override
    public void onConfirmed() {
        String searchQuery = (String) this.target;
        PearlDroidApplication appContext = SessionManager.instance.application;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://search?q=" + searchQuery));
        // Fall back to the web store when no market app handles the intent
        if (!AndroidUtils.startActivitySafely(appContext, intent)) {
            // The same intent is reused with only its data changed; if the web URI also fails to
            // start, nothing more happens.
            intent.setData(Uri.parse("http://play.google.com/store/apps/search?q=" + searchQuery));
            AndroidUtils.startActivitySafely(appContext, intent);
        }
    }

    @Override
    public void onSuccess(PositionedItem positionedItem) {
        MultipleFileImporter multipleFileImporter = (MultipleFileImporter) this.target;
        // The old current tree, which got the new item, is notified before switching to the new
        // item's tree, and then the import continues.
        multipleFileImporter.tree.notifyStructureChanged();
        multipleFileImporter.tree = positionedItem.tree;
        multipleFileImporter.startMultipleImport();
    }

    @Override
    public void onRetry() {
        ((InplaceEditManager) this.target).commitEdition();
    }

    @Override
    public void postUpdate() {
        // This callback itself is wrapped as a SyncTask of kind 3 and handed to launchReturnToGl.
        ReturnToGLActivityAction.launchReturnToGl(new SyncTask(this, 3));
    }

    @Override
    public void onPearlReady(OfflinePearl offlinePearl) {
        PearlPhotoSaver pearlPhotoSaver = (PearlPhotoSaver) this.target;
        // A fresh PendingState is stored on the saver and then passed to the conversion, so the
        // page and the saver share it.
        pearlPhotoSaver.saveContext = new PendingState();
        EditablePage page = pearlPhotoSaver.page = PearlUtils.offlinePearlToUpload(offlinePearl, pearlPhotoSaver.saveContext);
        // The page is added to the renderer before the flags flip, so update runs with saved true
        // and saving false.
        SessionManager.instance.mediaManager.renderer.addItem(page);
        pearlPhotoSaver.saving = false;
        pearlPhotoSaver.saved = true;
        pearlPhotoSaver.update();
    }

    public TaggedCallback(int i) {
        this.kind = i;
        // Kind 10 keeps no target; every other kind starts with an access-ordered map
        if (i != 10) {
            this.target = new LinkedHashMap<>(0, 0.75f, true);
        }
    }
}
