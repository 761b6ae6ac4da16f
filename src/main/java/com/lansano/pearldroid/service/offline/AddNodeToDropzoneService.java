/*
 * Takes one offline pearl per start command and makes sure a page node for it is in the user's
 * dropzone tree. onStartCommand reads the parcelable extra and hands it to
 * createNodeAndAddToDropzone. That method deserializes the pearl's AMF data, looks in the dropzone
 * for an editable page with a matching pearl id, and otherwise builds a node with a
 * PearlTreeLoader against the focused tree. The page model then gets its upload path and file
 * extension, and a sync event handler is subscribed. Only a new node is added to the dropzone and
 * put into the deck in place of the last offline item.
 */
package com.lansano.pearldroid.service.offline;

import app.sync.EventHandler;

import scene.NodeItem;

import control.NodeController;

import static app.assertions.Assertions.checkNotNullWithMessage;
import static app.assertions.Assertions.checkTrue;
import static app.database.PearlUtils.logSerializable;
import static app.database.PearlUtils.logSerializablePair;
import static app.database.PearlUtils.toLogString;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;

import app.core.SessionManager;
import app.animation4.DeckController;
import app.animation4.DeckItem;
import app.animation4.ItemList;
import app.dispatch.TreeManager;
import app.tree.view.SyncManager;
import util.files.PathUtils;
import app.graph.node.PageNode;
import app.tree.loading.PearlTreeLoader;
import scene.section.ControllerNode;
import scene.section.FollowerSectionApi;
import app.tree.AssociationUser;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.TreeNode;

import java.util.ArrayList;

public final class AddNodeToDropzoneService extends Service {
    public static final int DEFAULT_RESULT = 0;

    public AddNodeToDropzoneService() {
        super();
    }

    @Override
    public final int onStartCommand(Intent eIntent, int iflags,
            int startId) {
        // Service.onStartCommand can be given a null intent when the system restarts the service;
        // nothing is created then and the default start mode is returned.
        if (eIntent == null) {
            logSerializable("null intent");
            return super.onStartCommand(eIntent, iflags, startId);
        }

        OfflinePearl offlinePearl = eIntent
                .getParcelableExtra("OFFLINE_PEARL");
        toLogString("handle offline pearl", offlinePearl);
        // A missing OFFLINE_PEARL extra leads to nothing but the log line above.
        if (offlinePearl != null) {
            createNodeAndAddToDropzone(offlinePearl);
        }
        return super.onStartCommand(eIntent, iflags, startId);
    }

    private void createNodeAndAddToDropzone(OfflinePearl offlinePearl) {
        toLogString("createNodeAndAddToDropzone");
        PearlAmf pearlAmf = offlinePearl.deserializeAmf();
        ResourceInfo resourceInfo = offlinePearl.resourceInfo;
        if (pearlAmf == null) {
            logSerializable("pearlAmf is null, cannot create node");
            return;
        }
        // The cached flag decides accessLevel: a cached offline pearl gets 1, any other gets 0.
        // This is set before the AMF is used to find or build the node.
        pearlAmf.accessLevel = offlinePearl.isCached ? 1 : 0;

        SessionManager sessionManager = SessionManager.instance;
        PearlTree dropzone = sessionManager.currentUser.getSpaceTree()
                .tree;
        // The duplicate check needs the loaded dropzone tree, so without it the method returns
        // before any node is built.
        if (dropzone == null) {
            logSerializable("dropzone tree is not loaded yet, cannot check if node already exists");
            return;
        }

        boolean nodeAlreadyExists = false;
        TreeNode node = null;
        // The duplicate check scans the whole list from getAllDescendants; nodes that are not
        // EditablePage are ignored.
        ArrayList dropzoneChildren = dropzone.getRootNode()
                .getAllDescendants();

        // the last matching node is kept
        for (Object dropzoneChild : dropzoneChildren) {
            TreeNode child = (TreeNode) dropzoneChild;
            if (child instanceof EditablePage) {
                EditablePage editablePage = (EditablePage) child;
                // The pearl id value is cast to int before it is compared with the AMF's height
                // field.
                if ((int) editablePage.model.pearlId.value == pearlAmf
                    .height) {
                    logSerializable("node has already been added to dropzone");
                    nodeAlreadyExists = true;
                    node = child;
                }
            }
        }
        // A new node is built only when no match was found. A null focused tree or a null owner
        // account ends the method with nothing added.
        if (node == null) {
            PearlTree focusedTree = sessionManager.eventBus
                    .getCurrentPage();
            if (focusedTree == null) {
                logSerializable("focusedTree is null, cannot create node");
                return;
            }
            AssociationUser association = focusedTree.getOwnerAccount();
            if (association == null) {
                logSerializable("association is null, cannot create node");
                return;
            }

            // The loader gets the navigation manager's tertiary field cast to TreeManager, the
            // focused tree's hit count and the owner's dispatcher; resolveItem then turns the AMF
            // into a node within the focused tree.
            PearlTreeLoader loader = new PearlTreeLoader((TreeManager) sessionManager
                    .getNavigationManager().tertiary, focusedTree
                    .getHitCount(), null, association.dispatcher,
                    null, null);
            node = loader.resolveItem(pearlAmf, focusedTree);
        }

        // Found nodes passed an instanceof check, but the loader's result is cast unchecked, so
        // resolveItem must return an EditablePage or this line throws ClassCastException.
        EditablePage page = (EditablePage) node;
        PageModel pageModel = page.model;

        // Only pearl type 0 records a local upload path from the resource URI; the extension below
        // is set for every type.
        if (offlinePearl.pearlType == 0) {
            pageModel.uploadPath = resourceInfo.uri.getPath();
        }

        String ext = PathUtils.getExtension(resourceInfo.name);
        pageModel.extension = ext;

        // Subscribed for every pearl, including one already in the dropzone, and before the deck is
        // touched.
        SyncManager.syncController.subscribe("synchronizeEvent",
                new EventHandler(3, this, offlinePearl));

        // An existing node keeps its place and is not touched again.
        if (!nodeAlreadyExists) {
            NavigationDispatcher.addNodeToDropzone(node);
            DeckController deckController = sessionManager.mediaManager
                    .deckController;
            DeckItem item = new DeckItem(node, null);
            ItemList itemList = (ItemList) deckController.itemList;
            // A value above zero is taken to mean that the slots before this index hold offline
            // items. The last of them is replaced, so an index of 3 replaces the entry at 2.
            int emptyItemIndex = itemList.findInsertIndex();

            ArrayList items = itemList.entries;
            boolean atLeastOneOfflineItemInDeck = emptyItemIndex > 0;
            if (atLeastOneOfflineItemInDeck) {
                toLogString("replaceLastOfflineItem", items);
                // The index is computed again instead of reusing emptyItemIndex. Since that value
                // was above zero, this one minus one is non-negative as long as the list has not
                // changed between the two calls, which checkTrue asserts.
                int lastOfflineItemIndex = itemList.findInsertIndex() - 1;
                checkTrue(lastOfflineItemIndex >= 0);
                // set returns the displaced item; its controller node must exist for the detach
                // below.
                DeckItem replaceItem = (DeckItem) items
                        .set(lastOfflineItemIndex, item);
                ControllerNode toReplace = replaceItem.controllerNode;

                checkNotNullWithMessage(toReplace,
                    "trying to replace offine item by " + page
                            + "but dropzone only contains " + items);

                // Any null in the chain from section to page node, controller and item skips the
                // detach; the deck is refreshed either way.
                PageNode themeNode = PageNode.asPageNode((FollowerSectionApi) toReplace.viewState.sectionRef);
                // detach the replaced offline item from its controller
                if (themeNode != null) {
                    NodeController controller = themeNode.controller;
                    if (controller != null) {
                        NodeItem nodeItem = themeNode.item;
                        if (nodeItem != null) {
                            controller.detach(nodeItem);
                        }
                    }
                }
                // The refresh comes after the swap so the deck shows the new item.
                deckController.refreshItems(true);
            } else {
                // With no offline item to replace, the node is still added to the dropzone but
                // nothing goes into the deck.
                logSerializablePair("dropzone has no offline item", items);
            }
        }
    }

    @Override
    public final IBinder onBind(Intent arg0) {
        // Binding is not supported; callers start this service with an intent.
        return null;
    }

}
