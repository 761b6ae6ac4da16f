/*
 * Holds one of many roles in a single class: the int kind chosen by the constructor names the
 * role, and the untyped slots primary and secondary hold that role's collaborators, which the
 * instance methods cast to the types they need. The main roles are a tree registry (a HashMap of
 * PearlTree by id plus a SpaceProvider), a controller navigator (a TaggedDispatcher registry plus
 * a MultiTypeWorker whose active field is the shown controller and whose store maps tags to
 * controllers), and a graph editor (a VisualGraph) that moves, links, drops and deletes nodes.
 * Graph edits change the visual link first and then call confirmNodeParentLink, which mirrors the
 * link on the business nodes through linkBusinessNode and marks changed trees through SyncManager.
 * Other instances act as download, upload, font, bitmap and offline-creation callbacks that read
 * their state from the two slots. A method only works on an instance whose slots hold the types it
 * casts to.
 */
package app.tree;

import platform.OfflineStore;

import core.Preferences;



import workspace.WorkspaceController;

import workspace.NodeSettingsController;

import workspace.NodeDetailsController;



import util.NodeLink;

import upload.UploadCallback;

import upload.ShareUploadController;

import upload.ShareTargetController;

import typefaces.FontCallback;

import tween.Tween;

import tutorial.TutorialController;

import treeload.TreeResult;

import treeload.ReferenceUpdate;


import thumbnails.ThumbnailBinder;

import textbooks.TextbookWorldListener;

import teams.TeamController;

import tasks.ReminderTask;

import structure.StructureWatcher;

import steps.Step;

import app.account.HomeNavigator;

import stars.StarItem;

import stars.PickListener;

import sharing.ShareController;

import share.SharePearlTask;

import shapes.Shape;

import settings.SettingsController;

import selection.SelectionController;

import sectionview.SectionView;

import sections.SectionGroup;

import search.SearchQuery;

import scheduling.ReminderScheduler;

import scheduling.BuildQueue;

import scheduling.BuildIndex;

import runnables.DelayedTask;




import registry.LaunchMode;

import readermenu.ReaderOptionsController;

import readermenu.ReaderMenuController;

import reading.ReaderController;

import reader.ReaderState;

import progress.ProgressTracker;


import profile.ProfileController;

import permissions.AccessLevel;

import panels.PanelFragment;

import navigation.NavigationStep;

import navigation.NavigationMode;

import navigation.NavigationManager;

import navigation.NavigationLocation;

import myworkspace.WorkspaceSearchController;

import myworkspace.WorkspaceFilter;

import myworkspace.MyWorkspaceController;

import moving.MoveTargetController;

import moving.MoveController;

import app.concurrent.MainThreadExecutor;


import locations.LocationHelper;

import loading.LoadCallback;

import loaders.SectionLoader;

import items.ItemEvent;

import invite.InvitePickerController;

import invite.InviteContactsListener;

import invite.InviteButtonListener;

import invite.ContactsInviteController;

import interpolation.Animation;

import interpolation.AlphaTween;

import info.InfoController;

import imagebrowser.AddImageBrowserController;

import icons.Icon;

import history.HistoryEntry;

import hints.HintView;

import header.HeaderModel;

import handlers.Handlers;

import graph.NodeShape;

import graph.GraphElement;

import fragments.ImagePickListener;

import fonts.FontSuccessTask;

import fonts.FontResult;

import fonts.FontFailureTask;

import filters.ContentFilter;

import features.FeatureFlags;



import effects.Effects;

import edition.EditionCallback;

import edition.ContentEditionController;

import dropzone.DropzoneModel;

import dropzone.DropzoneListener;

import dropzone.DropzoneItem;

import dropzone.DropzoneController;

import downloads.DownloadState;

import downloads.DownloadResult;

import downloads.DownloadKey;


import documents.DocumentUploader;




import data.DataHolder;

import data.CachedItem;


import customize.ImageCustomizationController;

import customize.EditOrigin;

import customize.ContentPreset;

import customize.AddSubContentController;

import creation.TreeCreationController;


import comments.CommentsController;

import comments.CommentMode;



import changes.ButtonModel;

import camera.Sprite;

import callbacks.Callbacks;

import buttons.HeaderButton;

import buttons.ButtonState;

import building.TreeBuilder;

import animation.RemovalAnimation;

import animation.AnimationGroup;

import activities.ActivityStarter;



import account.User;

import about.AboutKind;

import about.AboutIcons;

import about.AboutEntry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.offline.OfflinePearlCreationService;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import com.lansano.pearldroid.ui.connections.invite.ContactsListActivity;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import com.lansano.pearldroid.ui.velnolix.StarDealer;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionDealer;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import com.google.android.gms.cloudmessaging.zzd;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import app.graph.VisualGraph;
import app.dispatch.TreeManager;
import app.net2.DrawableUtils;
import app.util.BitUtils;
import web.UrlParser;
import amf.service.AmfBridge;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;
import navigation.AliasRequestCallback;
import nodeinfo.NodeInfo;
import nodeinfo.NodeInfoController;
import remote.Responder;
import app.notification2.TreeInfoLoadTask;
import app.notification2.TreeInfoScreen;
import actions.Action;
import actions.ActionList;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.geometry.Point2;
import app.timing.TimingTracker;
import app.tree.view.SyncManager;
import app.activity.BaseFragmentActivity;
import app.animation2.AnimationCallback;
import apioptions.ApiOptions;
import app.sprite.BitmapListener;
import app.activity.ActivityController;
import controller.fragment.ControlledFragment;
import fragment.PearlCreationListener;
import customize.EditMode;
import app.delete.DeleteController;
import app.async.ResultConsumer;
import events.EventSource;
import events.NamedEvent;
import app.files.DownloadCallback;
import controller.fragment.AnimationEndListener;
import app.editor.ControllerFragment;
import controller.fragment.FragmentController;
import scene.section.ControllerNode;
import scene.section.RootFolderNode;
import scene.section.SectionNode;
import scene.section.ViewState;
import app.invite.ContactsAdapter;
import app.notification.GlActivityConfig;
import actions.EndListener;
import app.crash.ErrorCallback;
import com.lansano.pearldroid.util.log.Logger;
import app.dorveto.LogoCallback;
import app.navigation2.NavigationType;
import app.pincode.DialogCallback;
import app.scoped.DelegateProvider;
import app.notification2.TaggedDispatcher;
import results.ResultListener;
import app.velnolix.VelnoLixController;
import telemetry.ApiClient;
import textbook.selector.TextbookWorldSelectorController;
import app.resource.PearlListener;
import app.dispatch3.MultiTypeWorker;
import core.Services;
import platform.ScreenInfo;

public final class TreeEditor implements DelegateProvider, DialogCallback, PearlCreationListener, AnimationCallback, BitmapListener, PearlListener, EndListener {
    /**
     * Role selector fixed at construction; onFailed, onBitmapReady, onDismiss and toString switch
     * on it, while the other methods assume the caller built the matching role.
     */
    public final int kind;
    /**
     * First collaborator slot; its type depends on the role, for example a HashMap of trees, a
     * TaggedDispatcher, a VisualGraph, a CopyOnWriteArrayList or a callback target.
     */
    public Object primary;
    /**
     * Second collaborator slot, paired with primary; the tree registry keeps its SpaceProvider
     * here and the controller navigator its MultiTypeWorker.
     */
    public Object secondary;

    private void noOpSecond() {
    }

    private void noOpFirst() {
    }

    /**
     * Tree-registry role: any kind except 4 gets an empty HashMap for registerTree, getTree and
     * unregisterTree, while kind 4 leaves primary null so that buildTreeResult can fill it lazily
     * with the navigation manager. In both cases secondary is the SpaceProvider.
     */
    public TreeEditor(SpaceProvider spaceProvider, int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.secondary = spaceProvider;
                return;
            default:
                primary = new HashMap();
                this.secondary = spaceProvider;
                return;
        }
    }

    public TreeEditor(Object secondary, Object primary, int kind, boolean marker) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 24 builds the controller-navigator role used by showController, popBack,
     * startGLActivity and the unregister methods; any other kind gets two empty SparseIntArray
     * slots, the first of which clear empties.
     */
    public TreeEditor(int kind) {
        this.kind = kind;
        switch (kind) {
            case 24:
                this.primary = new TaggedDispatcher(23);
                this.secondary = new MultiTypeWorker(this);
                return;
            default:
                primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
        }
    }

    /**
     * Kind 6 pairs the given CryptoInfo with a new Pattern of zero encrypted and zero skipped
     * blocks.
     */
    public TreeEditor(MediaCodec.CryptoInfo cryptoInfo) {
        this.kind = 6;
        this.primary = cryptoInfo;
        this.secondary = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public TreeEditor(PearlDroidApplication pearlDroidApplication) {
        this.kind = 22;
        this.secondary = new ArrayList();
        this.primary = pearlDroidApplication;
    }

    public TreeEditor(androidx.fragment.app.G_2 fragmentManager) {
        this.kind = 13;
        this.primary = new CopyOnWriteArrayList();
        this.secondary = fragmentManager;
    }

    /**
     * Kind 29 collects name=value strings through add and prints them after the owner's simple
     * class name in toString.
     */
    public TreeEditor(Object owner) {
        this.kind = 29;
        this.secondary = owner;
        this.primary = new ArrayList();
    }

    /**
     * Leaves both slots null, so something must fill them before any method casts them.
     */
    public TreeEditor(int kind, boolean marker) {
        this.kind = kind;
    }

    /**
     * Kind 26 wraps the binder according to its interface descriptor, so one slot is set and the
     * other stays null: primary holds a Messenger for the platform messenger descriptor, secondary
     * a zzd for the Play services compat descriptor. Any other descriptor, null included, ends in
     * RemoteException, as can the descriptor lookup itself.
     */
    public TreeEditor(IBinder binder) throws RemoteException {
        this.kind = 26;
        String interfaceDescriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(interfaceDescriptor)) {
            this.primary = new Messenger(binder);
            this.secondary = null;
        } else if ("com.google.android.gms.iid.IMessengerCompat".equals(interfaceDescriptor)) {
            this.secondary = new zzd(binder);
            this.primary = null;
        } else {
            String descriptor = String.valueOf(interfaceDescriptor);
            if (descriptor.length() != 0) {
                "Invalid interface descriptor: ".concat(descriptor);
            }
            throw new RemoteException();
        }
    }

    /**
     * Kind 5 is the graph-editor role: primary is the VisualGraph that the move, link, drop and
     * delete methods cast to, and secondary is a MultiTypeWorker built from this instance and the
     * graph.
     */
    public TreeEditor(VisualGraph visualGraph) {
        this.kind = 5;
        this.primary = visualGraph;
        this.secondary = new MultiTypeWorker(this, visualGraph);
    }

    public TreeEditor(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 27 keeps the client in primary and a fixed API name string in secondary.
     */
    public TreeEditor(ApiClient apiClient, ApiOptions apiOptions) {
        this.kind = 27;
        this.secondary = "ClientTelemetry.API";
        this.primary = apiClient;
    }

    /**
     * Mirrors a visual link on the business trees. A RootNode child stands for its whole tree, so
     * the tree marked changed is the one holding the node that refers to it. When parent and child
     * share a tree, a plain child is relinked with linkChild and a RootNode child is replaced by
     * its referring node; across trees the child is attached with attachNode and the parent's tree
     * is marked changed as well. A null parent or a null child changes nothing beyond the debug
     * log.
     */
    public static void linkBusinessNode(TreeNode parentNode, TreeNode childNode, int index) {
        Logger.debug("linkBusinessNode", parentNode, childNode);
        PearlTree childTree;
        if (childNode != null) {
            if (childNode instanceof RootNode) {
                childTree = childNode.tree.getReferringNode().tree;
            } else {
                childTree = childNode.tree;
            }
        } else {
            childTree = null;
        }
        if (parentNode != null) {
            if (childTree != null) {
                // Calling getClass() only throws NullPointerException when contentManager is null,
                // because markChanged is static; the same idiom recurs throughout.
                SessionManager.instance.contentManager.getClass();
                SyncManager.markChanged(childTree);
            }
            if (parentNode.tree.equals(childTree)) {
                if (!(childNode instanceof RootNode)) {
                    parentNode.tree.linkChild(parentNode, childNode, index);
                    return;
                }
                TreeNode rootNode = (RootNode) childNode;
                if (rootNode.tree.getReferringNode() != null) {
                    parentNode.tree.linkChild(parentNode, rootNode.tree.getReferringNode(), index);
                    return;
                }
            } else if (childNode != null) {
                parentNode.tree.attachNode(parentNode, childNode, index, true);
                SyncManager changeNotifier = SessionManager.instance.contentManager;
                PearlTree parentTree = parentNode.tree;
                changeNotifier.getClass();
                SyncManager.markChanged(parentTree);
            }
        }
    }

    /**
     * Both the model and the dealer wrap rootNode, and the star displayer is opened without a
     * header.
     */
    public static void openNodeActionDialog(GLActivity activity, MenuKey actionSpec, RootNode rootNode, Point2 origin) {
        NodeActionModel model = new NodeActionModel(actionSpec, rootNode);
        NodeActionDealer dealer = new NodeActionDealer(rootNode);
        SessionManager.instance.executor.showVelnoLix(activity, model, dealer, origin, false);
    }

    /**
     * Picks what a node-action request opens for the current page, whose existence is a
     * precondition since currentTree is dereferenced unchecked. Shared team trees open the
     * manage-team action; other shared trees push an invite explanation; editable roots either
     * request an alias first or open the edit fragment; everything else pushes a team-request
     * explanation.
     */
    public static void showNodeActions(GLActivity activity, Point2 origin) {
        SessionManager app = SessionManager.instance;
        PearlTree currentTree = app.eventBus.getCurrentPage();
        RootNode currentParentNode = getCurrentParentNode();
        ActionList options = ActionList.defaults();
        // With an origin point the options are anchored there and get a type-4 action with a fixed
        // icon; without one the defaults are used.
        if (origin != null) {
            options = ActionList.of(origin, 0);
            Action lockOption = new Action(4);
            lockOption.iconRes = 2131231185;
            options.add(lockOption);
        }
        if (currentTree.isShared()) {
            if (currentTree.isTeamTree()) {
                openNodeActionDialog(activity, MenuKey.of(MenuCommand.MANAGE_TEAM), currentParentNode, origin);
                return;
            }
            // A type-4 action is added here whether or not one was added for an origin above.
            NavigationDispatcher controllers = app.executor;
            Action lockOption = new Action(4);
            lockOption.iconRes = 2131231185;
            options.add(lockOption);
            NodeInfo explanation = new NodeInfo(activity.getString(2131624507), activity.getString(2131624506), 2131165514,
                    "InviteExplanationDimitriFragment", options);
            String buttonLabel = activity.getString(2131624504);
            // The invite listener receives the activity and the root node, so the explanation's
            // primary button acts on that node.
            InviteButtonListener inviteListener = new InviteButtonListener();
            inviteListener.activity = activity;
            inviteListener.node = currentParentNode;
            explanation.setPrimaryAction(buttonLabel, inviteListener);
            controllers.getClass();
            controllers.pushFragmentController(activity, new NodeInfoController(currentParentNode, explanation));
            return;
        }
        if (currentParentNode.isEditable()) {
            // When the tree needs an alias, the remote call getAliasInMyAccount is made with the
            // displayed tree's id and the edit fragment is not opened in this branch; the answer
            // reaches AliasRequestCallback through the Responder.
            if (currentTree.needsAlias()) {
                AmfBridge converter = Services.shared.aliasService;
                Object[] arguments = {currentParentNode.getDisplayedTree().getId()};
                AliasRequestCallback aliasCallback = new AliasRequestCallback(activity, currentParentNode, options);
                Responder requestHandler = new Responder();
                requestHandler.delegate = aliasCallback;
                // AliasRequestCallback is set as the request handler's delegate for this call; nothing is
                // shown here.
                com.google.android.gms.internal.play_billing.C_2.D("getAliasInMyAccount", requestHandler, false).execute(arguments);
                return;
            }
            app.executor.showEditFragment(1, currentParentNode, options, activity);
            return;
        }
        // Neither shared nor editable: the explanation built by teamRequestInfo is pushed instead.
        NavigationDispatcher controllers = app.executor;
        NodeInfo explanation = com.google.android.gms.internal.play_billing.C_2.teamRequestInfo(activity, currentParentNode, options);
        controllers.getClass();
        controllers.pushFragmentController(activity, new NodeInfoController(currentParentNode, explanation));
    }

    /**
     * Returns the dropzone tree, which is the current user's space tree, or null without any
     * change while that tree is not loaded. Placeholder nodes are never added, yet the dropzone is
     * still returned for them. A RootNode is replaced by the node that refers to its tree, and
     * both the tree it came from and the dropzone are marked changed around addNode.
     */
    public static PearlTree addNodeToDropzone(TreeNode treeNode) {
        Logger.debug("adding node in dropzone", treeNode);
        SessionManager app = SessionManager.instance;
        PearlTree dropzone = app.currentUser.getSpaceTree() != null ? app.currentUser.getSpaceTree().tree : null;
        if (dropzone == null) {
            Logger.warn("dropzone tree is not loaded yet, cannot add node", treeNode);
            return null;
        }
        if (!treeNode.placeholder) {
            SyncManager changeNotifier = app.contentManager;
            if (treeNode instanceof RootNode) {
                treeNode = treeNode.tree.getReferringNode();
            }
            PearlTree previousTree = treeNode.tree;
            if (previousTree != null) {
                changeNotifier.getClass();
                SyncManager.markChanged(previousTree);
            }
            Assertions.checkNotNull(dropzone);
            dropzone.addNode(treeNode);
            changeNotifier.getClass();
            SyncManager.markChanged(dropzone);
        }
        return dropzone;
    }

    /**
     * Runs two passes over the same list. The first unloads the trees of PositionedItem entries
     * and, for SubscriptionNotification entries, clears the tree's references and unregisters it
     * from its owner's dispatcher. The second records every node, of any type, as a pending
     * change; the scheduler runs at most once, and only when at least one addAssociation call
     * returned true.
     */
    public static void removeNodesFromTree(ArrayList nodes, SyncManager changeNotifier) {
        int size = nodes.size();
        boolean needsReminder = false;
        int index = 0;
        while (index < size) {
            Object item = nodes.get(index);
            index++;
            TreeNode treeNode = (TreeNode) item;
            // PositionedItem entries skip the rest of this pass, but the second pass still records
            // them.
            if (treeNode instanceof PositionedItem) {
                SessionManager.instance.getNavigationManager().unloadTree(((PositionedItem) treeNode).tree, true);
                continue;
            }
            if (treeNode instanceof SubscriptionNotification) {
                PearlTree pearlTree = ((SubscriptionNotification) treeNode).tree;
                pearlTree.getReferences().clear();
                AssociationUser space = pearlTree.getOwnerAccount();
                if (space != null) {
                    NavigationDispatcher hierarchy = space.dispatcher;
                    // Unregisters only when the dispatcher's entry for this id is this very tree
                    // instance, so a different tree registered under the same id stays.
                    if (hierarchy.getTreeByPearlId(pearlTree.getTreeId()) == pearlTree) {
                        hierarchy.unregisterTree(pearlTree, null);
                    }
                }
            }
        }
        changeNotifier.getClass();
        int count = nodes.size();
        int position = 0;
        while (position < count) {
            Object item = nodes.get(position);
            position++;
            TreeNode treeNode = (TreeNode) item;
            // The sync controller's pending changes track each removed node.
            if (SyncManager.syncController.pendingChanges.addAssociation(treeNode)) {
                needsReminder = true;
            }
        }
        if (needsReminder) {
            // The sync scheduler sends the pending changes to the gateway.
            SyncManager.syncController.scheduler.schedule();
        }
    }

    /**
     * Copies a node into another tree: the copy keeps the original id in sourceId, is owned by the
     * current user's root and is refreshed before linking. A dropzone tree goes through
     * addNodeToDropzone, whose null result while the dropzone is unloaded is ignored, so the copy
     * is then returned unattached; any other tree gets the copy as the first child of its root.
     */
    public static TreeNode copyNodeIntoTree(TreeNode treeNode, PearlTree pearlTree) {
        TreeNode copy = treeNode.copy();
        copy.sourceId = treeNode.id;
        copy.ownerRootId = SessionManager.instance.currentUser.rootId;
        copy.refresh();
        if (pearlTree.isDropzone()) {
            addNodeToDropzone(copy);
            return copy;
        }
        Logger.debug("adding node ", copy, " in unfocused tree ", pearlTree);
        Object[] message = new Object[4];
        message[0] = "linking node ";
        message[1] = copy;
        message[2] = " to parent ";
        RootNode rootNode = pearlTree.getRootNode();
        message[3] = rootNode;
        Logger.debug(message);
        linkBusinessNode(rootNode, copy, 0);
        Logger.debug("link successful for node ", copy);
        return copy;
    }

    /**
     * Root node of the page the event bus reports as current, or null when no page is current.
     */
    public static RootNode getCurrentParentNode() {
        PearlTree currentTree = SessionManager.instance.eventBus.getCurrentPage();
        if (currentTree != null) {
            return currentTree.getRootNode();
        }
        return null;
    }

    /**
     * Counts full rows only: a column counter runs up to columns, and each time it reaches columns
     * a row is added and the counter resets, so a partial last row is not counted. For 7 items in
     * 3 columns the counter resets twice and ends at 1, giving 2; 6 items also give 2, and 3 items
     * in 1 column give 3. The branch for column above columns and the final rows + 1 only fire
     * when columns is 0 or negative.
     */
    public static int computeRowCount(int itemCount, int columns) {
        int column = 0;
        int rows = 0;
        for (int i = 0; i < itemCount; i++) {
            column++;
            if (column == columns) {
                rows++;
                column = 0;
            } else if (column > columns) {
                rows++;
                column = 1;
            }
        }
        return column + 1 > columns ? rows + 1 : rows;
    }

    // Forwards the event to the parent fragment's dispatcher, then to the registered callbacks.
    public void A(boolean onlyRecursive) {
        androidx.fragment.app.G_2 fragmentManager = (androidx.fragment.app.G_2) this.secondary;
        BaseFragmentActivity hostActivity = fragmentManager.n.d;
        androidx.fragment.app.q_2 parent = fragmentManager.p;
        if (parent != null) {
            parent.r().k.A(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * True while the navigator's MultiTypeWorker has an active controller.
     */
    public boolean hasCurrentController() {
        return (FragmentController) ((MultiTypeWorker) this.secondary).active != null;
    }

    public void B(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.B(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void C(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.C(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * primary must be a SpaceProvider. The result is delivered to an EditionCallback of kind 4 on
     * this instance.
     */
    public void loadNodeUrl() {
        Object[] message = new Object[4];
        message[0] = "got url";
        SpaceProvider baseNode = (SpaceProvider) this.primary;
        URL url = com.google.android.gms.internal.play_billing.C_2.treeImageUrl(baseNode.getTree(), 6);
        message[1] = url;
        message[2] = "for node";
        message[3] = baseNode;
        Logger.debug(message);
        SessionManager.instance.requestQueue.load(url, new EditionCallback(this, 4));
    }

    @Override
    public void onCancelled() {
        int kind = this.kind;
    }

    /**
     * Moves one dragged node so it sits right after a childless target, or becomes the first child
     * of a target that has children or has no parent. The dragged node's children stay behind,
     * since reorganizeChildren puts its first child in its place before the move. Dropping a node
     * on itself only relinks its view at its old index without touching the business tree.
     * previousNode is read before any change so the sections around the old position can be tidied
     * when cleanUp is set.
     */
    public void moveNode(ControllerNode draggedNode, ControllerNode targetNode, boolean cleanUp) {
        TimingTracker.start(this, "moveNode");
        Logger.debug("move node", draggedNode, "after", targetNode);
        TreeNode dragged = (TreeNode) draggedNode.content;
        Assertions.checkNotNull(dragged, "draggedBnode is null. draggedNode=" + draggedNode);
        TreeNode target = (TreeNode) targetNode.content;
        TreeNode draggedParent = dragged.parent;
        // A parentless dragged node is treated as a child of the target.
        if (draggedParent == null) {
            draggedParent = target;
        }
        int draggedIndex = draggedParent.children.indexOf(dragged);
        ViewState draggedView = draggedNode.viewState;
        ViewState targetView = targetNode.viewState;
        if (draggedNode == targetNode) {
            linkNodeAtIndex(draggedParent.getControllerNode().viewState, draggedView, draggedIndex);
            confirmNodeParentLink(draggedView, false, -1, true);
        } else {
            TimingTracker.start(this, "moveNode");
            reorganizeChildren(dragged, draggedParent);
            TimingTracker.end(this, "moveNode");
            ControllerNode previousNode = draggedNode.getPreviousNode();
            if (targetNode.children.isEmpty()) {
                TimingTracker.start(this, "moveNode tempUnlinkNodes");
                unlinkNode(draggedView);
                TimingTracker.end(this, "moveNode tempUnlinkNodes");
                TreeNode targetParent = target.parent;
                if (targetParent != null) {
                    int targetIndex = targetParent.children.indexOf(target);
                    // Both indexes come from the business child list, where the dragged node is
                    // still counted. Example with a childless b under one parent [a, b, c, d]:
                    // dragging b (index 1) onto d (index 3) keeps 3, which lands after d once b's
                    // view is gone; dragging d (3) onto a (0) gives 1, right after a. Across
                    // different parents the result is always the target's index plus one.
                    if (targetParent != draggedParent || draggedIndex >= targetIndex) {
                        targetIndex++;
                    }
                    TimingTracker.start(this, "moveNode tempLinkNodes");
                    linkNodeAtIndex(targetParent.getControllerNode().viewState, draggedView, targetIndex);
                    TimingTracker.end(this, "moveNode tempLinkNodes");
                    TimingTracker.start(this, "moveNode confirmNodeParentLink");
                    confirmNodeParentLink(draggedView, true, targetIndex, true);
                    TimingTracker.end(this, "moveNode confirmNodeParentLink");
                } else {
                    // A target without a parent takes the dragged node as its first child; only
                    // this branch passes the caller's cleanUp into the link confirmation.
                    linkNodeAtIndex(targetView, draggedView, 0);
                    confirmNodeParentLink(draggedView, true, 0, cleanUp);
                }
            } else {
                // A target that has visible children takes the dragged node as its first child.
                unlinkNode(draggedView);
                linkNodeAtIndex(targetView, draggedView, 0);
                confirmNodeParentLink(draggedView, true, 0, true);
            }
            // previousNode was read before the move, so cleanup works on the neighbourhood the
            // node left.
            if (cleanUp) {
                TimingTracker.start(this, "moveNode removeSuperfluousSectionsFromPreviousNode");
                removeSuperfluousSections(previousNode);
                TimingTracker.end(this, "moveNode removeSuperfluousSectionsFromPreviousNode");
            }
        }
        TimingTracker.end(this, "moveNode");
    }

    /**
     * Runs when the leaving page's animation ends and rebuilds the graph for the new navigation
     * step. secondary is a DataHolder carrying the view factory in value, the step in context and
     * the graph in extra; primary lists the views to drop. It removes those views, resets header,
     * watcher and camera, rebuilds the root folder's subtree, sets the header title, buttons and
     * about entries for the navigation mode, rebinds the structure watcher, and fades every view
     * in over 0.3 seconds.
     */
    @Override
    public void onAnimationEnd() {
        DataHolder transition = (DataHolder) this.secondary;
        ArrayList removedViews = (ArrayList) this.primary;
        MultiTypeWorker viewFactory = (MultiTypeWorker) transition.value;
        NavigationStep step = (NavigationStep) transition.context;
        VisualGraph graph = (VisualGraph) transition.extra;
        int removedCount = removedViews.size();
        int removedIndex = 0;
        while (removedIndex < removedCount) {
            Object removedView = removedViews.get(removedIndex);
            removedIndex++;
            graph.remove((ViewState) removedView);
        }
        HeaderModel header = graph.header;
        StructureWatcher watcher = graph.structureWatcher;
        if (header != null) {
            header.dispose();
        }
        // The camera returns to the origin with its offsets cleared, so the new page starts
        // unscrolled.
        watcher.reset();
        Sprite camera = graph.viewport.camera;
        camera.offsetX = 0.0F;
        camera.offsetY = 0.0F;
        camera.setPosition(0.0F, 0.0F);
        PearlTree tree = (PearlTree) step.location.tree;
        VisualGraph targetGraph = (VisualGraph) viewFactory.store;
        VisualGraph headerGraph = (VisualGraph) viewFactory.store;
        ViewState rootView = targetGraph.viewOf(tree.getRootNode());
        // A fresh SectionGroup on the root view replaces any grouping left from the previous page.
        SectionGroup sectionGroup = new SectionGroup((RootFolderNode) rootView.getNode());
        rootView.getNode().sectionGroup = sectionGroup;
        RootFolderNode rootFolder = rootView.getNode().view.getNode().getRootFolder();
        ViewState rootFolderView = rootFolder.view;
        ArrayList createdViews = new ArrayList<>();
        RootNode rootNode = ((TreeNode) rootFolder.content).asRootNode();
        // When the root folder holds a node that is not a root, the root of the tree owning its
        // reference is used instead.
        if (rootNode == null) {
            rootNode = ((TreeNode) rootFolder.content).getOwningReference().tree.getRootNode();
        }
        SectionGroup rootGroup = rootFolder.group;
        // The children are copied first because unlink changes the folder's live child list; the
        // copy is used again below to put top-level views back.
        ArrayList previousChildren = new ArrayList<>(rootFolder.children);
        int previousCount = previousChildren.size();
        int previousIndex = 0;
        while (previousIndex < previousCount) {
            Object previousChild = previousChildren.get(previousIndex);
            previousIndex++;
            targetGraph.unlink(((ControllerNode) previousChild).viewState);
        }
        rootFolder.content = rootNode;
        ViewState existingRootView = rootFolder.view;
        HashMap viewsByNode = new HashMap<>();
        LinkedList pendingLinks = new LinkedList<>();
        // Breadth-first walk: pop takes from the head and add appends to the tail, so a parent's
        // view is always mapped before any of its children is linked to it. The root reuses the
        // folder's existing view when there is one; every other node gets a view from the factory
        // unless already mapped, and is appended (index -1) to its parent.
        pendingLinks.add(new NodeLink(null, rootNode));
        viewsByNode.put(rootNode, existingRootView == null ? viewFactory.createView(rootNode, createdViews, rootGroup) : existingRootView);
        while (!pendingLinks.isEmpty()) {
            NodeLink link = (NodeLink) pendingLinks.pop();
            TreeNode parentNode = (TreeNode) link.parent;
            TreeNode childNode = (TreeNode) link.child;
            ViewState childView = (ViewState) viewsByNode.get(childNode);
            if (childView == null) {
                childView = viewFactory.createView(childNode, createdViews, rootGroup);
                viewsByNode.put(childNode, childView);
            }
            if (parentNode != null) {
                targetGraph.link((ViewState) viewsByNode.get(parentNode), childView, -1);
            }
            ArrayList grandChildren = childNode.children;
            int grandChildCount = grandChildren.size();
            int grandChildIndex = 0;
            while (grandChildIndex < grandChildCount) {
                Object grandChild = grandChildren.get(grandChildIndex);
                grandChildIndex++;
                TreeNode treeNode = (TreeNode) grandChild;
                pendingLinks.add(new NodeLink(childNode, treeNode));
            }
        }
        // Previous children whose shape is the scene's root shape but whose parent is no longer
        // the root folder are put back as the folder's first child.
        int relinkCount = previousChildren.size();
        int relinkIndex = 0;
        while (relinkIndex < relinkCount) {
            Object item = previousChildren.get(relinkIndex);
            relinkIndex++;
            GraphElement previousChild = (ControllerNode) item;
            if (previousChild != null) {
                Shape rootShape = targetGraph.scene.rootShape;
                ViewState previousView = previousChild.view;
                if (rootShape == previousView.shape && previousView.element.getParentNode() != rootFolder) {
                    targetGraph.link(rootFolder.view, previousChild.view, 0);
                }
            }
        }
        rootGroup.mode = 1;
        TaggedDispatcher rootHolder = targetGraph.rootHolder;
        // An existing root-holder view is kept; the root folder's view is only stored when the
        // holder is empty.
        if ((ViewState) rootHolder.content == null) {
            rootHolder.content = rootFolderView;
        }
        SessionManager app = SessionManager.instance;
        app.session().setCurrentTree(tree);
        // Map view builds its header from the tree itself; every other mode computes a title
        // string, header buttons and about entries first.
        if (step.current.isMapView()) {
            DataHolder headerData = new DataHolder();
            headerData.setTree(tree);
            ButtonModel aboutModel = new ButtonModel(3);
            ButtonModel buttonModel = new ButtonModel(2);
            HeaderModel headerModel = new HeaderModel(headerGraph, headerData, aboutModel, buttonModel, false);
            headerModel.setTree(tree);
            targetGraph.header = headerModel;
            headerModel.apply();
        } else {
            NavigationMode mode = step.current;
            NavigationLocation location = step.location;
            boolean groupView = mode.isGroupView();
            String aboutText = "";
            String title;
            boolean filtered;
            // Group, feed and forward-choice modes show the tree title unfiltered.
            if (groupView) {
                title = ((PearlTree) location.tree).getTitle();
                filtered = false;
            } else if (mode.isFeedView()) {
                title = ((PearlTree) location.tree).getTitle();
                filtered = false;
            } else if (mode.isForwardChoice()) {
                title = ((PearlTree) location.tree).getTitle();
                filtered = false;
            } else {
                Context context = app.application;
                // Back choice: an empty or missing root gets one fixed string; a non-empty root
                // gets a string formatted with the origin's title, unless the previous mode was
                // group view, closure, manual closure or back choice, which use another fixed
                // string.
                if (mode.isBackChoice()) {
                    PearlTree locationTree = (PearlTree) location.tree;
                    if (locationTree != null && locationTree.getRootNode() != null && ((PearlTree) location.tree).getRootNode().children.size() > 0) {
                        if (!step.previous.isGroupView() && !step.previous.isClosure() && !step.previous.isManualClosure() && !step.previous.isBackChoice()) {
                            title = context.getString(2131625006, mode.origin.getTitle());
                        } else {
                            title = context.getString(2131625009);
                        }
                    } else {
                        title = context.getString(2131625007);
                    }
                    filtered = false;
                } else if (mode.isExplore()) {
                    context.getString(2131624614);
                    int scope = BitUtils.toIndex(mode.filter.scope);
                    boolean filterApplied;
                    switch (scope) {
                        case 3:
                            title = context.getString(2131624613);
                            filterApplied = true;
                            break;
                        case 4:
                            title = context.getString(2131624615);
                            filterApplied = true;
                            break;
                        case 5:
                            title = context.getString(2131624632);
                            filterApplied = true;
                            break;
                        case 6:
                            title = context.getString(2131624635);
                            filterApplied = true;
                            break;
                        case 7:
                            title = context.getString(2131624633);
                            filterApplied = true;
                            break;
                        default:
                            title = context.getString(2131624614);
                            filterApplied = false;
                            break;
                    }
                    List users = (List) mode.filter.users;
                    String messageArgument;
                    int messageRes;
                    // A message is only added when users are listed. One user fills it with the
                    // user's name; several users use the class name when a class is set, otherwise
                    // the user count with a message chosen by the group index, or no message at
                    // all when the group flag is 0.
                    if (users != null && users.size() > 0) {
                        int userCount = users.size();
                        messageRes = 2131624631;
                        if (userCount == 1) {
                            if (filterApplied) {
                                messageRes = 2131624630;
                            }
                            messageArgument = ((UserAmf) users.get(0)).name;
                        } else {
                            ContentFilter filter = mode.filter;
                            ClasseAmf classe = (ClasseAmf) filter.classe;
                            if (classe == null) {
                                if (filter.group != 0) {
                                    messageArgument = "" + users.size();
                                    int group = BitUtils.toIndex(mode.filter.group);
                                    switch (group) {
                                        case 1:
                                            messageRes = filterApplied ? 2131624626 : 2131624619;
                                            break;
                                        case 2:
                                            messageRes = filterApplied ? 2131624625 : 2131624618;
                                            break;
                                        case 3:
                                            messageRes = filterApplied ? 2131624629 : 2131624622;
                                            break;
                                        case 4:
                                            messageRes = filterApplied ? 2131624628 : 2131624621;
                                            break;
                                        case 7:
                                            messageRes = filterApplied ? 2131624624 : 2131624617;
                                            break;
                                        default:
                                            messageRes = filterApplied ? 2131624627 : 2131624620;
                                            break;
                                    }
                                } else {
                                    messageRes = 0;
                                    messageArgument = null;
                                }
                            } else {
                                if (filterApplied) {
                                    messageRes = 2131624630;
                                }
                                messageArgument = classe.name;
                            }
                        }
                    } else {
                        messageRes = 0;
                        messageArgument = null;
                    }
                    // An applied filter puts the message after the title with a space between;
                    // otherwise a separator string sits between them. Example: scope index 4 with
                    // one user gives that scope's title, a space, then the one-user message filled
                    // with the user's name.
                    if (messageRes > 0) {
                        if (filterApplied) {
                            title = new StringBuilder().append(title).append(" ").append(context.getString(messageRes, messageArgument)).toString();
                        } else {
                            title = title + context.getString(2131624634) + context.getString(messageRes, messageArgument);
                        }
                    }
                    // Explore always marks the header as filtered, with or without a message.
                    filtered = true;
                } else {
                    // Closure and manual closure each choose one string for a root with children
                    // and another for an empty or missing root.
                    if (mode.isClosure()) {
                        PearlTree locationTree = (PearlTree) location.tree;
                        if (locationTree != null && locationTree.getRootNode() != null && ((PearlTree) location.tree).getRootNode().children.size() > 0) {
                            title = context.getString(2131624863);
                        } else {
                            title = context.getString(2131624864);
                        }
                    } else if (mode.isStandard()) {
                        PearlTree locationTree = (PearlTree) location.tree;
                        // For a user root tree the owner's name is shown when its id differs from
                        // the session user's tree id, and the title when it is the session user's
                        // own tree; other trees show their title.
                        if (locationTree != null && locationTree.isUserRootTree()) {
                            PearlTree userTree = (PearlTree) location.tree;
                            if (!userTree.isUserRootTree() ? true : !Objects.equals(app.session().getUserTreeId(), userTree.getId())) {
                                title = ((PearlTree) location.tree).getOwnerName();
                            } else {
                                title = ((PearlTree) location.tree).getTitle();
                            }
                        } else {
                            title = ((PearlTree) location.tree).getTitle();
                        }
                    } else if (mode.isManualClosure()) {
                        PearlTree locationTree = (PearlTree) location.tree;
                        if (locationTree != null && locationTree.getRootNode() != null && ((PearlTree) location.tree).getRootNode().children.size() > 0) {
                            title = context.getString(2131625425);
                        } else {
                            title = context.getString(2131625426);
                        }
                    } else {
                        title = "";
                    }
                    filtered = false;
                }
            }
            // The computed title goes into a DataHolder's value; the header is built from it once
            // buttons and about entries are filled.
            DataHolder headerData = new DataHolder();
            headerData.value = title;
            ButtonModel aboutModel = new ButtonModel(3);
            ButtonModel buttonModel = new ButtonModel(2);
            NavigationMode buttonMode = step.current;
            HashMap buttons = (HashMap) buttonModel.entries;
            Logger.debug("update hbuttons model with navigation");
            // Recomputes each header button's visibility for the current mode. A visible button
            // gets a state when it has none, and its icon is replaced and marked changed when the
            // new icon is null or differs. A hidden button's existing state is removed, and the
            // assertion requires that removal to find it.
            for (HeaderButton button : HeaderButton.values()) {
                SessionManager currentApp = SessionManager.instance;
                NavigationManager navigationState = currentApp.navigationState;
                boolean hasNetwork = currentApp.currentUser.getNetworkSize() > 0;
                boolean networkEnabled = FeatureFlags.networkEnabled;
                int ordinal = button.ordinal();
                boolean visible;
                switch (ordinal) {
                    case 0:
                        if (networkEnabled) {
                            // Non-short-circuit & evaluates every mode test; the button needs
                            // history and none of explore, group view, closure, manual closure or
                            // feed view.
                            visible = !navigationState.history.isEmpty() & !buttonMode.isExplore() & !buttonMode.isGroupView() & !buttonMode.isClosure()
                                    & !buttonMode.isManualClosure() & !buttonMode.isFeedView();
                        } else {
                            visible = false;
                        }
                        break;
                    case 11:
                        // Shown in explore when the user has a network or has pending requests.
                        visible = buttonMode.isExplore() && (hasNetwork || currentApp.currentUser.hasPendingRequests());
                        break;
                    case 12:
                        visible = networkEnabled && buttonMode.isExplore();
                        break;
                    case 13:
                        visible = networkEnabled && buttonMode.isGroupView() && currentApp.settings.highlightsEnabled;
                        break;
                    case 20:
                        // The stored preference must be true; a missing preference counts as
                        // false.
                        visible = buttonMode.isExplore() && (Boolean) Preferences.get("FILTER_MYNETWORK_BUTTON_SHOWN", Boolean.FALSE);
                        break;
                    case 21:
                        // Same as: group view, closure, manual closure or standard mode, and not
                        // compact mode.
                        visible = !(!buttonMode.isGroupView() && !buttonMode.isClosure() && !buttonMode.isManualClosure() && !buttonMode.isStandard()
                                || currentApp.settings.compactMode);
                        break;
                    case 22:
                        // Hidden in compact mode, without the network feature, or outside manual
                        // closure, closure, group view, back choice, forward choice and feed view;
                        // of those, forward choice alone also needs a history entry that carries a
                        // tree.
                        if (currentApp.settings.compactMode || !buttonMode.isManualClosure() && !buttonMode.isClosure() && !buttonMode.isGroupView()
                                && !buttonMode.isBackChoice() && !buttonMode.isForwardChoice() && !buttonMode.isFeedView() || !networkEnabled) {
                            visible = false;
                        } else {
                            HistoryEntry entry = buttonMode.entry;
                            visible = entry != null && (PearlTree) entry.tree != null || buttonMode.isGroupView() || buttonMode.isManualClosure()
                                    || buttonMode.isClosure() || buttonMode.isBackChoice() || buttonMode.isFeedView();
                        }
                        break;
                    case 23:
                        // Only without the network feature: group view, closure, manual closure,
                        // or standard mode with no selected node id.
                        visible = !networkEnabled && (buttonMode.isGroupView() || buttonMode.isClosure() || buttonMode.isManualClosure()
                                || buttonMode.isStandard() && (NodeId) buttonMode.selection.nodeId == null);
                        break;
                    default:
                        visible = false;
                        break;
                }
                int buttonOrdinal = button.ordinal();
                // States are keyed by the button's ordinal, boxed the same way for get, put and
                // remove.
                ButtonState buttonState = (ButtonState) buttons.get(buttonOrdinal);
                if (visible) {
                    if (buttonState == null) {
                        buttonState = new ButtonState(button);
                        buttons.put(buttonOrdinal, buttonState);
                    }
                    Icon icon = ButtonModel.iconFor(button);
                    if (icon == null || !icon.equals(buttonState.icon)) {
                        buttonState.icon = icon;
                        buttonState.changed = true;
                    }
                } else if (buttonState != null) {
                    Assertions.checkNotNull(buttons.remove(Integer.valueOf(buttonOrdinal)));
                }
            }
            // Group and feed views let the about model fill itself; the choice and closure modes
            // put at most one entry under key 0; explore fills network entries or falls back to an
            // empty-state entry.
            Map aboutEntries = (LinkedHashMap) aboutModel.entries;
            AboutEntry aboutEntry = new AboutEntry(AboutKind.ABOUT);
            Integer firstKey = 0;
            aboutEntry.enabled = false;
            NavigationMode aboutMode = step.current;
            PearlTree locationTree = (PearlTree) location.tree;
            SessionManager currentApp = SessionManager.instance;
            Context appContext = currentApp.application;
            Resources resources = appContext.getResources();
            if (aboutMode.isGroupView()) {
                aboutModel.fill((SpecialTree) locationTree, AboutKind.values(), new Callbacks(aboutModel, 29));
            } else if (aboutMode.isFeedView()) {
                aboutModel.fill((AlternateTree) locationTree, AboutKind.values(), new ContextHolder(aboutModel, 29));
            } else if (aboutMode.isForwardChoice()) {
                aboutEntry.setIcon(AboutIcons.FORWARD);
                ChoiceTree choiceTree = (ChoiceTree) locationTree;
                HistoryEntry historyEntry = choiceTree.entry;
                // A finished choice keeps the empty text set at the start. Otherwise a choice node
                // that is missing or has no children picks a fixed string by the history direction
                // index, where directions 0 and 3 depend on teams use and 4 on collections use.
                if (!choiceTree.finished) {
                    Context resourcesContext = currentApp.application;
                    TreeNode choiceNode = choiceTree.choiceNode;
                    if (choiceNode == null || choiceNode.children.isEmpty()) {
                        int direction = BitUtils.toIndex(historyEntry.direction);
                        int textRes;
                        switch (direction) {
                            case 0:
                            case 3:
                                textRes = currentApp.currentUser.usesTeams() ? 2131625026 : 2131625020;
                                break;
                            case 1:
                                textRes = 2131625018;
                                break;
                            case 2:
                                textRes = 2131625022;
                                break;
                            case 4:
                                textRes = currentApp.currentUser.usesCollections() ? 2131625024 : 2131625028;
                                break;
                            default:
                                textRes = -1;
                                break;
                        }
                        aboutText = resourcesContext.getResources().getString(textRes);
                    } else {
                        TreeNode remainingNode = choiceTree.choiceNode;
                        // Fewer than 100 children use a plural string built with the child count,
                        // for example 3 children give the plural form for 3; 100 or more use a
                        // fixed string per direction.
                        if (remainingNode != null && remainingNode.children.size() < 100) {
                            int direction = BitUtils.toIndex(historyEntry.direction);
                            int pluralRes;
                            switch (direction) {
                                case 0:
                                case 3:
                                    pluralRes = currentApp.currentUser.usesTeams() ? 2131492896 : 2131492893;
                                    break;
                                case 1:
                                    pluralRes = 2131492892;
                                    break;
                                case 2:
                                    pluralRes = 2131492894;
                                    break;
                                case 4:
                                    pluralRes = currentApp.currentUser.usesCollections() ? 2131492895 : 2131492897;
                                    break;
                                default:
                                    pluralRes = -1;
                                    break;
                            }
                            aboutText = DrawableUtils.quantityString(resourcesContext, choiceTree.choiceNode.children.size(), pluralRes);
                        } else {
                            int direction = BitUtils.toIndex(historyEntry.direction);
                            int textRes;
                            switch (direction) {
                                case 0:
                                case 3:
                                    textRes = currentApp.currentUser.usesTeams() ? 2131625025 : 2131625019;
                                    break;
                                case 1:
                                    textRes = 2131625017;
                                    break;
                                case 2:
                                    textRes = 2131625021;
                                    break;
                                case 4:
                                    textRes = currentApp.currentUser.usesCollections() ? 2131625023 : 2131625027;
                                    break;
                                default:
                                    textRes = -1;
                                    break;
                            }
                            aboutText = resourcesContext.getResources().getString(textRes);
                        }
                    }
                }
                aboutEntry.setText(aboutText);
                aboutEntries.put(firstKey, aboutEntry);
            } else if (aboutMode.isBackChoice()) {
                // Back choice, closure and manual closure each show the root's child count through
                // their own plural string, and add no entry when the root is empty.
                int remaining = locationTree.getRootNode().children.size();
                if (remaining != 0) {
                    aboutEntry.setIcon(AboutIcons.BACK);
                    aboutEntry.setText(DrawableUtils.quantityString(appContext, remaining, 2131492891));
                    aboutEntries.put(firstKey, aboutEntry);
                }
            } else if (aboutMode.isClosure()) {
                int remaining = locationTree.getRootNode().children.size();
                if (remaining != 0) {
                    aboutEntry.setIcon(AboutIcons.CLOSURE);
                    aboutEntry.setText(DrawableUtils.quantityString(appContext, remaining, 2131492886));
                    aboutEntries.put(firstKey, aboutEntry);
                }
            } else if (aboutMode.isManualClosure()) {
                int remaining = locationTree.getRootNode().children.size();
                if (remaining != 0) {
                    aboutEntry.setIcon(AboutIcons.MANUAL_CLOSURE);
                    aboutEntry.setText(DrawableUtils.quantityString(appContext, remaining, 2131492899));
                    aboutEntries.put(firstKey, aboutEntry);
                }
            } else if (aboutMode.isExplore()) {
                // The listeners of the user's three section loaders are detached before the model
                // fills the network entries.
                User user = currentApp.user;
                SectionLoader aliasLoader = user.aliasLoader;
                if (aliasLoader != null) {
                    aliasLoader.listener = null;
                }
                SectionLoader friendsLoader = user.friendsLoader;
                if (friendsLoader != null) {
                    friendsLoader.listener = null;
                }
                SectionLoader teamsLoader = user.teamsLoader;
                if (teamsLoader != null) {
                    teamsLoader.listener = null;
                }
                PearlTree networkTree = (PearlTree) location.tree;
                Logger.debug("updateModelForMyNetworkWithUser", user);
                AboutKind[] networkKinds = new AboutKind[3];
                AboutKind friendsKind = AboutKind.MYNETWORK_FRIENDS;
                AboutKind teamsKind = AboutKind.MYNETWORK_TEAMS;
                networkKinds[0] = AboutKind.MYNETWORK_ALIAS;
                networkKinds[1] = friendsKind;
                networkKinds[2] = teamsKind;
                // When fill returns false, one empty-state entry is added; screens of size class 2
                // get the wide icon.
                if (!aboutModel.fill(networkTree, networkKinds, new Handlers(14, aboutModel, user))) {
                    aboutEntry.setIcon((ScreenInfo.sizeClass(appContext) == 2 ? 1 : 0) != 0 ? AboutIcons.EMPTY_WIDE : AboutIcons.EMPTY);
                    aboutEntry.setText(resources.getString(2131624612));
                    aboutEntries.put(firstKey, aboutEntry);
                }
            }
            (targetGraph.header = new HeaderModel(headerGraph, headerData, aboutModel, buttonModel, filtered)).apply();
        }
        graph.layout.setTree(tree);
        graph.layout.update();
        NavigationMode finalMode = step.current;
        // The watcher records whether this is the activity navigation and the filter scope, and
        // moves its TREE_STRUCTURE_CHANGED listener only when the source tree changed, so the same
        // tree never gets the listener twice. Marking it dirty makes update recompute.
        boolean activityMode = finalMode.type == NavigationType.MY_ACTIVITY_NAVIGATION;
        int filterScope = finalMode.filter.scope;
        watcher.activityMode = activityMode;
        watcher.scope = filterScope;
        EventSource source = watcher.source;
        if (source != tree) {
            if (source != null) {
                source.removeListener("TREE_STRUCTURE_CHANGED", watcher);
                watcher.source = null;
            }
            watcher.source = tree;
            tree.addListener("TREE_STRUCTURE_CHANGED", watcher);
        }
        watcher.dirty = true;
        watcher.update();
        // Each view's sprite is placed at its layout position and its section collapsed, and an
        // alpha tween from 0 to 255 over 0.3 seconds is added to one group tied to the transition,
        // which starts them together.
        AnimationGroup animations = new AnimationGroup(graph.viewport, 0.3F, transition);
        for (ViewState view : (HashSet<ViewState>) graph.getViews()) {
            Shape shape = view.shape;
            Point position = view.position;
            ((NodeShape) shape).getSprite().setPosition(position.x, position.y);
            SectionView sectionView = SectionView.of((NodeShape) view.shape);
            if (sectionView != null) {
                sectionView.setExpanded(false, null);
            }
            Tween tween = Effects.fade(0.3F, 0, 255);
            Animation animation = new AlphaTween(0, tween.duration);
            animation.tween = tween;
            animations.add(animation, ((NodeShape) shape).getSprite());
        }
        animations.start();
    }

    /**
     * Moves several dragged nodes together, keeping their list order, and aborts when the target
     * or the first dragged node has no business node. If the target is among the dragged nodes,
     * the views return to the first node's old index and nothing changes on the business side.
     * Otherwise all views are unlinked and placed as first children of a target that has children
     * or no parent, or right after a childless target, and each node is confirmed at consecutive
     * business indexes.
     */
    public void moveNodeGroup(List draggedNodes, ControllerNode targetNode, boolean cleanUp) {
        TimingTracker.start(this, "moveNodeGroup");
        TreeNode target = (TreeNode) targetNode.content;
        if (target == null) {
            Logger.debug("no business node for target. Aborting move. TargetNode =", targetNode);
            return;
        }
        int offset = 0;
        ControllerNode firstDraggedNode = (ControllerNode) draggedNodes.get(0);
        TreeNode firstDragged = (TreeNode) firstDraggedNode.content;
        if (firstDragged == null) {
            Logger.debug("no business node for first dragged node. Aborting move. FirstDraggedNode =", firstDraggedNode);
            return;
        }
        TreeNode sourceParent = firstDragged.parent;
        if (sourceParent == null) {
            sourceParent = target;
        }
        int sourceIndex = sourceParent.children.indexOf(firstDragged);
        ViewState targetView = targetNode.viewState;
        LinkedList draggedViews = new LinkedList<>();
        ControllerNode previousNode = firstDraggedNode.getPreviousNode();
        Iterator iterator = draggedNodes.iterator();
        boolean containsTarget = false;
        while (iterator.hasNext()) {
            ControllerNode draggedNode = (ControllerNode) iterator.next();
            draggedViews.add(draggedNode.viewState);
            containsTarget |= draggedNode == targetNode;
        }
        boolean reversed;
        boolean linkBusiness;
        int destinationIndex;
        // cleanUp is forced off here because the business tree does not change.
        if (containsTarget) {
            linkNodesAtIndex(sourceParent.getControllerNode().viewState, draggedViews, sourceIndex);
            cleanUp = false;
            reversed = false;
            linkBusiness = false;
            destinationIndex = -1;
        } else {
            for (ControllerNode draggedNode : (List<ControllerNode>) draggedNodes) {
                unlinkNode(draggedNode.viewState);
            }
            // Read after the unlink, so it is the last index among the source parent's remaining
            // visible children.
            int lastVisualIndex = sourceParent.getControllerNode().children.size() - 1;
            if (!targetNode.children.isEmpty()) {
                linkNodesAtIndex(targetView, draggedViews, 0);
                reversed = false;
                destinationIndex = 0;
            } else {
                TreeNode targetParent = target.parent;
                if (targetParent != null) {
                    int targetIndex = targetParent.children.indexOf(target);
                    destinationIndex = targetIndex + 1;
                    // Same parent and moving down: the dragged nodes still count in the business
                    // indexes, so their number is subtracted and confirmation runs from last to
                    // first. Example: parent [a, b, c, d, e], dragging [b, c] onto e gives 4 + 1 -
                    // 2 = 3; the remaining views [a, d, e] end at index 2, so the views are
                    // appended, then c is confirmed at 4 and b at 3.
                    if (targetParent == sourceParent && sourceIndex < targetIndex) {
                        destinationIndex -= draggedNodes.size();
                        reversed = true;
                    } else {
                        reversed = false;
                    }
                    // An index beyond the remaining visible children appends with -1 instead of
                    // failing the index check in linkNodesAtIndex.
                    if (destinationIndex > lastVisualIndex) {
                        linkNodesAtIndex(targetParent.getControllerNode().viewState, draggedViews, -1);
                    } else {
                        Logger.debug("destinationIndex ", destinationIndex, " LastVisualIndex ", lastVisualIndex);
                        linkNodesAtIndex(targetParent.getControllerNode().viewState, draggedViews, destinationIndex);
                    }
                } else {
                    linkNodesAtIndex(targetView, draggedViews, 0);
                    reversed = false;
                    destinationIndex = 0;
                }
            }
            linkBusiness = true;
        }
        // Forward order: node i is confirmed at destinationIndex + i.
        if (!reversed) {
            for (ControllerNode draggedNode : (List<ControllerNode>) draggedNodes) {
                confirmNodeParentLink(draggedNode.viewState, linkBusiness, destinationIndex + offset, true);
                offset++;
            }
        } else {
            // Reverse order: the last node is confirmed at the highest index first.
            int position = draggedNodes.size() - 1;
            for (int i = draggedNodes.size() - 1; i >= 0; i--) {
                confirmNodeParentLink(((ControllerNode) draggedNodes.get(i)).viewState, true, destinationIndex + position, true);
                position--;
            }
        }
        if (cleanUp) {
            removeSuperfluousSections(previousNode);
        }
        TimingTracker.end(this, "moveNodeGroup");
    }

    public void F(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.F(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Releases every stored controller that is a ControlledFragment; the tag map and the active
     * controller stay unchanged.
     */
    public void releaseStackedControllers() {
        for (FragmentController fragmentController : (Collection<FragmentController>) ((HashMap) ((MultiTypeWorker) this.secondary).store).values()) {
            if (fragmentController instanceof ControlledFragment) {
                ((ControlledFragment) fragmentController).release();
            }
        }
    }

    public void G(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.G(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Status 0 means success and passes the typeface on; any other status goes to the failure
     * task. Both tasks are submitted to the executor in secondary.
     */
    public void deliverFont(FontResult fontResult) {
        MainThreadExecutor executor = (MainThreadExecutor) this.secondary;
        FontCallback fontCallback = (FontCallback) this.primary;
        int status = fontResult.status;
        if (status == 0) {
            Typeface typeface = fontResult.typeface;
            executor.execute(new FontSuccessTask(0, fontCallback, typeface));
            return;
        }
        executor.execute(new FontFailureTask(fontCallback, status, 0));
    }

    public void H(boolean onlyRecursive) {
        androidx.fragment.app.G_2 fragmentManager = (androidx.fragment.app.G_2) this.secondary;
        BaseFragmentActivity hostActivity = fragmentManager.n.d;
        androidx.fragment.app.q_2 parent = fragmentManager.p;
        if (parent != null) {
            parent.r().k.H(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void I(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.I(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void J(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.J(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Pops the active controller only when it is unlocked and its fragment exists and reports it
     * can be removed; otherwise it only logs. A controller whose options include a type-1 action
     * pops itself at once, and any transient ControlledFragment that becomes active after it is
     * popped as well.
     */
    public void popBack(boolean animate) {
        MultiTypeWorker manager = (MultiTypeWorker) this.secondary;
        FragmentController current = (FragmentController) manager.active;
        if (current != null) {
            boolean locked = current.locked;
            boolean hasBackOption = false;
            boolean removable;
            if (!locked) {
                ControllerFragment fragment = current.getFragment();
                if (fragment != null) {
                    removable = fragment.canBeRemoved();
                } else {
                    Logger.warn("fragment can't be removed because it is null for controller ", current);
                    removable = false;
                }
            } else {
                removable = false;
            }
            if (removable) {
                for (Action option : (HashSet<Action>) ((FragmentController) manager.active).options.actions) {
                    if (option.type == 1) {
                        hasBackOption = true;
                        break;
                    }
                }
                if (hasBackOption) {
                    ((FragmentController) manager.active).popBack(animate);
                    // Keeps popping while the newly active controller is a transient
                    // ControlledFragment, stopping at null or any other controller.
                    while (true) {
                        FragmentController next = (FragmentController) manager.active;
                        if (next == null || !(next instanceof ControlledFragment) || !((ControlledFragment) next).isTransient()) {
                            return;
                        }
                        ((FragmentController) manager.active).popBack(animate);
                    }
                }
                FragmentController controller = (FragmentController) manager.active;
                // Otherwise the removal animation runs once the fragment is ready; with animation off
                // the controller pops at once.
                if (!controller.options.noAnimation) {
                    Object[] message = new Object[2];
                    message[0] = "play remove animation for fragment";
                    ControllerFragment fragment = controller.getFragment();
                    message[1] = fragment;
                    Logger.debug(message);
                    AnimationEndListener endListener = new AnimationEndListener(controller, fragment, true, animate, null);
                    fragment.runWhenReady(new MultiTypeWorker(27, controller, fragment, endListener, false));
                    return;
                }
                controller.popBack(animate);
                return;
            }
            Logger.debug("trying to pop back but the fragment can't be removed");
            return;
        }
        Logger.error("trying to pop back but no fragment displayed");
    }

    public void K(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.K(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Shows a controller unless one with the same tag is already active, in which case nothing is
     * registered or shown. Registration comes first because its id is passed to show, and the
     * controller becomes active before it is shown.
     */
    public void showController(BaseFragmentActivity activity, FragmentController fragmentController) {
        MultiTypeWorker manager = (MultiTypeWorker) this.secondary;
        FragmentController current = (FragmentController) manager.active;
        if (current == null || !Objects.equals(fragmentController.tag, current.tag)) {
            int id = ((TaggedDispatcher) this.primary).register(fragmentController);
            manager.setActive(fragmentController);
            fragmentController.show(id, activity);
        }
    }

    public void L(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.L(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Registers the starter, launches its activity with the registry id, then finishes the calling
     * activity.
     */
    public void startActivityController(ActivityStarter starter, Activity activity) {
        int id = ((TaggedDispatcher) this.primary).register(starter);
        starter.launch(activity, id, false);
        activity.finish();
    }

    public void M(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.M(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Adds or replaces the tree under its id. With a space set, a standalone tree is attached and
     * relinked only while the space is not ready, and its space field is set either way. A null
     * map only logs an error; a null tree fails the assertion.
     */
    public void registerTree(PearlTree pearlTree) {
        if (((HashMap) this.primary) == null) {
            Logger.error("trying to register tree by hierarchy is null");
            return;
        }
        Assertions.checkNotNull(pearlTree, "trying to register null tree");
        ((HashMap) this.primary).put(pearlTree.getId(), pearlTree);
        if (((SpaceProvider) this.secondary) != null) {
            if (pearlTree.isStandalone() && !((SpaceProvider) this.secondary).isReady()) {
                pearlTree.setSpace((SpaceProvider) this.secondary);
                pearlTree.refreshLinks();
            }
            pearlTree.space = (SpaceProvider) this.secondary;
        }
    }

    public void N(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.N(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Marks the reader closed and announces READER_CLOSE_EVENT before clearing every controller
     * with no end listener; unlike the overload below it does not check readerState for null.
     */
    public void removeAllFragments() {
        Logger.debug("removeAllFragments");
        ReaderState readerState = SessionManager.instance.readerState;
        readerState.readerOpen = false;
        readerState.dispatch(new NamedEvent("READER_CLOSE_EVENT"));
        ((MultiTypeWorker) this.secondary).clearAll(null);
    }

    public void O(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.O(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * The end listener is handed to clearAll, and the reader is only closed when reader state
     * exists.
     */
    public void removeAllFragments(EndListener endListener) {
        Logger.debug("removeAllFragments");
        ReaderState readerState = SessionManager.instance.readerState;
        if (readerState != null) {
            readerState.readerOpen = false;
            readerState.dispatch(new NamedEvent("READER_CLOSE_EVENT"));
        }
        ((MultiTypeWorker) this.secondary).clearAll(endListener);
    }

    /**
     * Opens the add-sub-content screen, kept open after done, with an empty option list; a null
     * preset keeps the controller's own default.
     */
    public void showAddSubContent(BaseFragmentActivity activity, TreeNode treeNode, ContentPreset preset, ResultListener resultListener) {
        EditMode editMode = EditMode.ADD_IN_PEARL;
        EditOrigin editOrigin = EditOrigin.STAR_DISPLAYER;
        AddSubContentController controller = new AddSubContentController("AddSubContentFragment", treeNode, editOrigin, editMode, null);
        controller.closeOnDone = false;
        if (preset != null) {
            controller.preset = preset;
        }
        controller.resultListener = resultListener;
        controller.setOptions(ActionList.empty());
        showController(activity, controller);
    }

    /**
     * Deletes at most one non-persistent section beside the given node. It acts only when the node
     * has a section or holds a root node, and only when the previous sibling has a section or the
     * node is first or last among its siblings. It tries the node's own section, then the previous
     * sibling's, then the next sibling's, the sibling ones needing content. deleteNode runs with
     * cleanUp set, so it calls back into this method for the node before the deleted section,
     * which can remove a chain of sections.
     */
    public void removeSuperfluousSections(ControllerNode controllerNode) {
        if (controllerNode == null) {
            return;
        }
        SectionNode section = controllerNode.getSection();
        if (section != null || ((TreeNode) controllerNode.content).asRootNode() != null) {
            TreeNode treeNode = (TreeNode) controllerNode.content;
            TreeNode previousSibling = treeNode.getPreviousSibling(null);
            TreeNode nextSibling = ((TreeNode) controllerNode.content).getNextSibling(null);
            boolean hasPrevious = previousSibling != null;
            boolean hasNext = nextSibling != null;
            SectionNode previousSection = (previousSibling == null || previousSibling.getControllerNode() == null) ? null : previousSibling.getControllerNode().getSection();
            SectionNode nextSection = (nextSibling == null || nextSibling.getControllerNode() == null) ? null : nextSibling.getControllerNode().getSection();
            if (previousSection != null || !hasPrevious || !hasNext) {
                if (section != null && !section.isPersistent()) {
                    deleteNode(section, false, true);
                    return;
                }
                if (previousSection != null && previousSection.getContent() != null && !previousSection.isPersistent()) {
                    deleteNode(previousSection, false, true);
                    return;
                } else {
                    if (nextSection == null || nextSection.getContent() == null || nextSection.isPersistent()) {
                        return;
                    }
                    deleteNode(nextSection, false, true);
                    return;
                }
            }
        }
    }

    public void showNodeSettings(BaseFragmentActivity activity, TreeNode treeNode, boolean editable, AccessLevel accessLevel, int firstValue, int secondValue) {
        showController(activity, new NodeSettingsController(treeNode, editable, accessLevel, firstValue, secondValue));
    }

    /**
     * Refuses with false when asked to remove from itself; otherwise removes the tree's id and
     * returns true whether or not the id was present.
     */
    public boolean unregisterTree(PearlTree pearlTree, TreeEditor hierarchy) {
        if (hierarchy == this) {
            return false;
        }
        Object[] message = {"removing tree", pearlTree, "from hierarchy", hierarchy};
        Logger.debug(message);
        ((HashMap) this.primary).remove(pearlTree.getId());
        return true;
    }

    /**
     * When the options contain a type-2 action, a type-4 action with a fixed icon is added to the
     * caller's list, which is changed in place, before it is set on the controller.
     */
    public void showNodeDetails(int index, TreeNode treeNode, ActionList options, BaseFragmentActivity activity) {
        FragmentController controller = new NodeDetailsController(index, treeNode);
        boolean hasModalOption = false;
        Iterator iterator = options.actions.iterator();
        while (iterator.hasNext()) {
            hasModalOption |= ((Action) iterator.next()).type == 2;
        }
        if (hasModalOption) {
            Action lockOption = new Action(4);
            lockOption.iconRes = 2131231185;
            options.add(lockOption);
        }
        controller.setOptions(options);
        showController(activity, controller);
    }

    /**
     * Lifts the children of a node that is about to move or vanish: its first child takes its
     * index under newParent, and the other children become children of that first child, after its
     * own. The first child's subtree is handled first, called with itself as newParent, which
     * skips the lift at that level. Example: X with children [a, b, c] under P: a goes to X's
     * index in P, then b and c become a's children at a's child count and the index after it. A
     * childless node is left alone.
     */
    public void reorganizeChildren(TreeNode treeNode, TreeNode newParent) {
        TimingTracker.start(this, "reorganizeChildren");
        ArrayList children = treeNode.children;
        if (children.size() > 0) {
            TreeNode firstChild = (TreeNode) children.get(0);
            ViewState firstChildView = firstChild.getControllerNode().viewState;
            // The lift is skipped when the node is its own target or when newParent has no visual
            // node.
            if (treeNode != newParent) {
                Object[] message = {"handling first child ", firstChildView};
                Logger.debug(message);
                if (newParent.getControllerNode() != null) {
                    ViewState newParentView = newParent.getControllerNode().viewState;
                    int index = newParent.children.indexOf(treeNode);
                    Object[] attachMessage = {"attaching ", firstChildView, " to new parent ", newParentView, " at index ", Integer.valueOf(index)};
                    Logger.debug(attachMessage);
                    unlinkNode(firstChildView);
                    linkNodeAtIndex(newParentView, firstChildView, index);
                    confirmNodeParentLink(firstChildView, true, index, true);
                }
            }
            reorganizeChildren(firstChild, firstChild);
            ArrayList otherChildren = new ArrayList(children);
            Object[] otherMessage = {"adding other children to the first child ", otherChildren};
            otherChildren.remove(firstChild);
            Logger.debug(otherMessage);
            // Read after the recursion, so the remaining children go after whatever the first
            // child holds by then.
            int size = firstChild.children.size();
            Iterator iterator = otherChildren.iterator();
            while (iterator.hasNext()) {
                ViewState childView = ((TreeNode) iterator.next()).getControllerNode().viewState;
                Object[] attachMessage = {"attaching ", childView, " to new parent ", firstChildView, " at index ", Integer.valueOf(size)};
                Logger.debug(attachMessage);
                unlinkNode(childView);
                linkNodeAtIndex(firstChildView, childView, size);
                confirmNodeParentLink(childView, true, size, true);
                size++;
            }
        } else {
            Logger.debug("node ", treeNode, " has no child, no need to reorganize them");
        }
        TimingTracker.end(this, "reorganizeChildren");
    }

    public void showShare(int index, TreeNode treeNode, ActionList options, BaseFragmentActivity activity) {
        ShareController controller = new ShareController(index, 1, treeNode);
        controller.applyOptions(options);
        showController(activity, controller);
    }

    /**
     * Links several views under parentView in list order by editing the GraphElement children
     * directly instead of going through VisualGraph.link. Views that already have a parent are
     * unlinked first, and every element is detached. A negative index appends; otherwise the index
     * must not exceed the child count, and the elements are inserted there as one block.
     */
    public void linkNodesAtIndex(ViewState parentView, LinkedList views, int index) {
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            ViewState view = (ViewState) iterator.next();
            if (view.element.getParentNode() != null) {
                Object[] message = {"link node ", view, " that already had one parent"};
                Logger.debug(message);
                unlinkNode(view);
            }
        }
        ((VisualGraph) this.primary).rootHolder.getClass();
        LinkedList elements = new LinkedList();
        Iterator viewIterator = views.iterator();
        while (viewIterator.hasNext()) {
            elements.add(((ViewState) viewIterator.next()).element);
        }
        GraphElement parentElement = parentView.element;
        CopyOnWriteArrayList parentChildren = parentElement.children;
        Logger.debugIndex(index, "addChildrenAtIndex");
        Iterator detachIterator = elements.iterator();
        while (detachIterator.hasNext()) {
            ((GraphElement) detachIterator.next()).detach();
        }
        // Both the element and the view's element get the parent set, after the insertion.
        if (index < 0) {
            parentChildren.addAll(elements);
        } else {
            boolean enoughChildren = index <= parentChildren.size();
            Assertions.checkTrue("trying to add children " + elements + " at index " + index + " but parent " + parentElement
                    + " has not enough children " + parentChildren + " parent size: " + parentChildren.size(), enoughChildren);
            parentChildren.addAll(index, elements);
        }
        Iterator parentIterator = elements.iterator();
        while (parentIterator.hasNext()) {
            ((GraphElement) parentIterator.next()).parent = parentElement;
        }
        Iterator viewParentIterator = views.iterator();
        while (viewParentIterator.hasNext()) {
            ((ViewState) viewParentIterator.next()).element.parent = parentView.element;
        }
    }

    /**
     * The node must be a BaseNode; the profile shown is the owner of its target, found through the
     * owner info.
     */
    public void showProfile(int index, TreeNode treeNode, ActionList options, BaseFragmentActivity activity) {
        User owner = ((BaseNode) treeNode).getTarget().getOwnerInfo().getOwner();
        String name = owner.name;
        NodeId nodeId = owner.rootId;
        ProfileController controller = new ProfileController(index, nodeId, name);
        controller.applyOptions(options);
        showController(activity, controller);
    }

    /**
     * A view that already has a parent is unlinked before VisualGraph.link places it at index, so
     * a view never has two parents.
     */
    public void linkNodeAtIndex(ViewState parentView, ViewState view, int index) {
        if (view.element.getParentNode() != null) {
            Object[] message = {"link node ", view, " that already had one parent"};
            Logger.debug(message);
            unlinkNode(view);
        }
        ((VisualGraph) this.primary).link(parentView, view, index);
    }

    public void showComments(BaseFragmentActivity activity, CommentMode commentMode, TreeNode treeNode, ActionList options) {
        CommentsController controller = new CommentsController(commentMode, treeNode);
        boolean hasModalOption = false;
        Iterator iterator = options.actions.iterator();
        while (iterator.hasNext()) {
            hasModalOption |= ((Action) iterator.next()).type == 2;
        }
        // Comment modes at level 3 also get the type-4 action even without a type-2 option.
        if (hasModalOption || controller.mode.level == 3) {
            Action lockOption = new Action(4);
            lockOption.iconRes = 2131231185;
            options.add(lockOption);
        }
        controller.setOptions(options);
        showController(activity, controller);
    }

    public void unlinkNode(ViewState view) {
        ((VisualGraph) this.primary).unlink(view);
    }

    /**
     * With the network feature the contacts list activity is started for a result with request
     * code 5, carrying the registry id under CONTROLLER_ID, and the calling activity stays open;
     * without it startActivityController is used, which finishes the caller.
     */
    public void showContactsInvite(BaseFragmentActivity activity, List contacts, InviteContactsListener listener) {
        if (FeatureFlags.networkEnabled) {
            ContactsInviteController controller = new ContactsInviteController(contacts, listener);
            int id = ((TaggedDispatcher) this.primary).register(controller);
            Intent intent = new Intent(activity, ContactsListActivity.class);
            intent.putExtra("CONTROLLER_ID", id);
            activity.startActivityForResult(intent, 5);
            return;
        }
        startActivityController(new ContactsInviteController(contacts, listener), activity);
    }

    /**
     * Looks the controller up by tag, removes its registry entry and releases it from the manager.
     * SparseArray.indexOfValue compares with ==, so this exact instance must be registered,
     * otherwise keyAt receives -1. An unknown tag only logs a warning.
     */
    public void unregisterController(String tag) {
        MultiTypeWorker manager = (MultiTypeWorker) this.secondary;
        FragmentController fragmentController = (FragmentController) ((HashMap) manager.store).get(tag);
        if (fragmentController != null) {
            Object[] remainingMessage = new Object[2];
            remainingMessage[0] = "remainings controllers: ";
            Object[] message = new Object[2];
            message[0] = "unregisterController: ";
            TaggedDispatcher registry = (TaggedDispatcher) this.primary;
            SparseArray controllers = (SparseArray) registry.primary;
            int key = controllers.keyAt(controllers.indexOfValue(fragmentController));
            message[1] = key;
            Logger.debug(message);
            controllers.remove(key);
            remainingMessage[1] = registry.describe();
            Logger.debug(remainingMessage);
            manager.release(fragmentController);
            return;
        }
        Logger.warn("unable to unregister controller with tag ", tag);
    }

    public void showInvitePicker(BaseFragmentActivity activity, List contacts, InviteContactsListener listener) {
        showController(activity, new InvitePickerController(contacts, listener));
    }

    /**
     * Same removal as the tag variant but for a known instance, which must be registered in the
     * registry.
     */
    public void unregisterController(FragmentController fragmentController) {
        Object[] remainingMessage = new Object[2];
        remainingMessage[0] = "remainings controllers: ";
        Object[] message = new Object[2];
        message[0] = "unregisterController: ";
        TaggedDispatcher registry = (TaggedDispatcher) this.primary;
        SparseArray controllers = (SparseArray) registry.primary;
        int key = controllers.keyAt(controllers.indexOfValue(fragmentController));
        message[1] = key;
        Logger.debug(message);
        controllers.remove(key);
        remainingMessage[1] = registry.describe();
        Logger.debug(remainingMessage);
        ((MultiTypeWorker) this.secondary).release(fragmentController);
    }

    /**
     * Prepares the content-edition controller, starts loading the page's content, then initialises
     * and shows it. Offline pages load from their local file path and others from the URL the page
     * builds; a null URL fails the assertion. The fetch, answered through an EditionCallback of
     * kind 0 on the controller, is started before init and show.
     */
    public void showPelnoDor(int origin, EditablePage editablePage, BaseFragmentActivity activity) {
        ContentEditionController controller = new ContentEditionController("PelnoDorFragment");
        controller.phase = 0;
        controller.origin = origin;
        controller.step = Step.STEP_IN_PROGRESS;
        controller.page = editablePage;
        controller.updateState();
        EditablePage page = controller.page;
        URL url = page.offline ? UrlParser.fromFilePath(page.content.localPath) : UrlParser.parse(page.buildUrl(true, null, false));
        if (url != null) {
            Logger.debug(" found url =", url.toString());
        }
        Assertions.checkNotNull(url, "Url is null");
        Logger.debug("loadContent from server for url", url);
        SessionManager.instance.contentLoader.fetch(url, new EditionCallback(controller, 0), true, null);
        controller.init();
        showController(activity, controller);
    }

    /**
     * Links the node's view as the first child of the tree's root and mirrors that on the business
     * side. It needs an open root folder in the scene and a visual node for the given node,
     * otherwise it logs and returns. A tree root that is null or has no visual node falls back to
     * the root folder's content.
     */
    public void visualLinkNodeToTree(TreeNode treeNode, PearlTree pearlTree) {
        Logger.debug("visual link node ", treeNode, " to tree ", pearlTree);
        SessionManager app = SessionManager.instance;
        RootFolderNode rootFolder = ((ViewState) app.scene.rootHolder.content).getNode().getRootFolder();
        if (rootFolder == null) {
            Logger.error("root node is null in visualLinkNodeToBusinessTreeAtLegalPosition");
            return;
        }
        if (!rootFolder.isOpen()) {
            Logger.error("root node is not open in visualLinkNodeToBusinessTreeAtLegalPosition");
            return;
        }
        if (treeNode.getControllerNode() == null) {
            Logger.warn("trying to visualLinkNodeToBusinessTreeAtLegalPosition node with null graph node ", treeNode);
            return;
        }
        Object[] message = new Object[4];
        message[0] = "best position in tree ";
        message[1] = pearlTree;
        message[2] = " is ";
        TreeNode parentNode = pearlTree.getRootNode();
        message[3] = parentNode;
        Logger.debug(message);
        if (parentNode == null || parentNode.visualNode == null) {
            parentNode = (TreeNode) rootFolder.content;
        }
        Logger.debug("visualLink node ", treeNode, " ToParentNode ", parentNode);
        // The scene is checked again with the same tests before linking.
        RootFolderNode currentRootFolder = ((ViewState) app.scene.rootHolder.content).getNode().getRootFolder();
        if (currentRootFolder == null) {
            Logger.error("root node is null in visualLinkNodeToParentNode");
        } else if (!currentRootFolder.isOpen()) {
            Logger.error("root node is not open in visualLinkNodeToParentNode");
        } else if (treeNode.getControllerNode() != null) {
            linkNodeAtIndex(parentNode.getControllerNode().viewState, treeNode.getControllerNode().viewState, 0);
            confirmNodeParentLink(treeNode.getControllerNode().viewState, true, 0, true);
        } else {
            Logger.warn("trying to visual link node with null graph node ", treeNode);
        }
    }

    public void showImageCustomization(BaseFragmentActivity activity, TreeNode treeNode, EditOrigin editOrigin, EditMode editMode) {
        showController(activity, new ImageCustomizationController("CustomizeImageOrAvatarFragment", treeNode, editOrigin, editMode, null));
    }

    public void showReaderMenu(BaseFragmentActivity activity, ReaderController readerController, int index, boolean optionsOnly, boolean fromMenu) {
        if (optionsOnly) {
            showController(activity, new ReaderOptionsController(readerController, index));
        } else {
            showController(activity, new ReaderMenuController(readerController, activity, index, fromMenu));
        }
    }

    @Override
    public void onFailed() {
        // Kind 7 reports the upload failure, 17 only logs, 18 fails the upload's progress tracker,
        // and any other kind is the download role, which clears the busy flag and refreshes the
        // controller in primary. onTimeout routes here as well.
        switch (this.kind) {
            case 7:
                ((ShareUploadController) this.secondary).onUploadFailed();
                return;
            case 17:
                Logger.error("failure while trying to create document");
                return;
            case 18:
                ((ProgressTracker) ((UploadCallback) this.secondary).progress).fail();
                return;
            default:
                Logger.debug("onFailure");
                ((DownloadState) this.secondary).busy = false;
                ((FragmentController) this.primary).refresh();
                return;
        }
    }

    /**
     * The delete screen works offline when the reader's node is an EditablePage; init runs after
     * the flags are set.
     */
    public void showDelete(BaseFragmentActivity activity, ReaderController readerController, boolean fromReader) {
        DeleteController deleteController = new DeleteController("DeleteFragment");
        deleteController.offline = false;
        deleteController.reader = readerController;
        Logger.debug("DeleteController");
        TreeNode treeNode = readerController.getNode();
        Logger.debug("initialize");
        deleteController.offline = treeNode instanceof EditablePage;
        deleteController.fromReader = fromReader;
        deleteController.init();
        showController(activity, deleteController);
    }

    /**
     * Stores the file and its MIME type and clears the busy flag before the controller in primary
     * refreshes, so the refresh sees the finished download.
     */
    public void onFileReady(File file, String mimeType) {
        Logger.debug("onSuccess");
        DownloadState downloadState = (DownloadState) this.secondary;
        downloadState.busy = false;
        downloadState.file = file;
        downloadState.mimeType = mimeType;
        ((FragmentController) this.primary).refresh();
    }

    /**
     * Pushes a pick explanation whose primary button runs a PickListener holding the activity,
     * node and options.
     */
    public void showExplainPick(BaseFragmentActivity activity, TreeNode treeNode, ActionList options) {
        String title = activity.getString(2131624434);
        String description = activity.getString(2131624433);
        NodeInfo explanation = new NodeInfo(title, description, 2131165496, "ExplainPickDimitriFragment", options);
        String buttonLabel = activity.getString(2131624431);
        PickListener pickListener = new PickListener();
        pickListener.activity = activity;
        pickListener.node = treeNode;
        pickListener.options = options;
        explanation.setPrimaryAction(buttonLabel, pickListener);
        showController(activity, new NodeInfoController(treeNode, explanation));
    }

    /**
     * Hands the pearl in primary to the UploadCallback in secondary.
     */
    @Override
    public void onConfirmed() {
        ((UploadCallback) this.secondary).handlePearl((PearlAmf) this.primary);
    }

    /**
     * Starts the GL activity through its config controller and finishes the caller. The registry
     * is scanned for the first GlActivityConfig; a found one is reused under its key with a new
     * HomeNavigator. Otherwise a new config is registered, and any controllers stored in the
     * manager are removed from the owner's registry and from the tag map, and the active
     * controller is reset to null.
     */
    public void startGLActivity(Activity activity, boolean fromNotification) {
        TaggedDispatcher registry = (TaggedDispatcher) this.primary;
        SparseArray controllers = (SparseArray) registry.primary;
        int size = controllers.size();
        int index = 0;
        ActivityController found;
        while (true) {
            // Linear scan; found stays null when no registered controller is a GlActivityConfig.
            if (index >= size) {
                found = null;
                break;
            }
            Class<GlActivityConfig> configClass = GlActivityConfig.class;
            found = (ActivityController) controllers.get(controllers.keyAt(index));
            if (configClass.isInstance(found)) {
                break;
            }
            index++;
        }
        GlActivityConfig glActivityConfig = (GlActivityConfig) found;
        int key;
        if (glActivityConfig != null) {
            Logger.debug("reusing controller ", glActivityConfig);
            glActivityConfig.controller = new HomeNavigator(fromNotification);
            SparseArray currentControllers = (SparseArray) registry.primary;
            key = currentControllers.keyAt(currentControllers.indexOfValue(glActivityConfig));
        } else {
            Logger.debug("creating new GLActivityController ");
            glActivityConfig = new GlActivityConfig(fromNotification);
            key = registry.registerController(glActivityConfig);
            MultiTypeWorker manager = (MultiTypeWorker) this.secondary;
            HashMap controllersByTag = (HashMap) manager.store;
            // Stored controllers are only cleared when a new config had to be created.
            if (controllersByTag.size() != 0) {
                Logger.debug("resetting non empty FragmentControllerManager", controllersByTag);
                Iterator iterator = controllersByTag.entrySet().iterator();
                while (iterator.hasNext()) {
                    Object[] message = new Object[2];
                    message[0] = "unregisterController: ";
                    Object[] removalMessage = new Object[2];
                    removalMessage[0] = "removing controller";
                    FragmentController fragmentController = (FragmentController) (removalMessage[1] = (FragmentController) ((Map.Entry) iterator.next()).getValue());
                    Logger.debug(removalMessage);
                    TaggedDispatcher ownerRegistry = (TaggedDispatcher) ((TreeEditor) manager.owner).primary;
                    SparseArray registered = (SparseArray) ownerRegistry.primary;
                    int removedKey = registered.keyAt(registered.indexOfValue(fragmentController));
                    message[1] = removedKey;
                    Logger.debug(message);
                    registered.remove(removedKey);
                    Logger.debug("remainings controllers: ", ownerRegistry.describe());
                }
                controllersByTag.clear();
                Logger.debug("setCurrentController ", null);
                manager.active = null;
            }
        }
        glActivityConfig.startControllerActivity(activity, key, false);
        activity.finish();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Kind 16 gives the bitmap to the ThumbnailBinder and binds the cached item in primary.
        // Any other kind builds a square cell of cellSize with no padding for the node in primary,
        // stores it in the screen's imageViews, and resets the grid's adapter so the cell shows;
        // when screen.m() returns null the bitmap is dropped.
        switch (this.kind) {
            case 16: {
                ThumbnailBinder binder = (ThumbnailBinder) this.secondary;
                binder.bitmap = bitmap;
                binder.bind((CachedItem) this.primary, false);
                return;
            }
            default: {
                TreeInfoLoadTask cell = (TreeInfoLoadTask) this.secondary;
                TreeInfoScreen screen = cell.screen;
                if (screen.m() != null) {
                    ImageView view = new ImageView(screen.m());
                    int cellSize;
                    view.setLayoutParams(new AbsListView.LayoutParams(cellSize = cell.cellSize, cellSize));
                    view.setPadding(0, 0, 0, 0);
                    view.setImageBitmap(bitmap);
                    screen.imageViews.put((TreeNode) this.primary, view);
                    ContactsAdapter adapter = screen.treeAdapter;
                    adapter.reloadPlaceholders();
                    screen.treeAdapter.notifyDataSetChanged();
                    screen.gridView.setAdapter(screen.treeAdapter);
                }
                return;
            }
        }
    }

    public void showTutorial(int firstValue, int secondValue, BaseFragmentActivity activity) {
        showController(activity, new TutorialController(firstValue, secondValue, null));
    }

    /**
     * Kind 3 shows the view in primary on the panel; any other kind passes the ItemEvent in
     * primary to the Callbacks in secondary.
     */
    public void onDismiss() {
        switch (this.kind) {
            case 3:
                ((PanelFragment) this.secondary).showView((View) this.primary, true);
                return;
            default:
                ((Callbacks) this.secondary).handle((ItemEvent) this.primary);
                return;
        }
    }

    public void showSettings(Activity activity) {
        startActivityController(new SettingsController(), activity);
    }

    /**
     * Drops the finished download's key from the map held by the Handlers in secondary.
     */
    public void onFinished() {
        ((Map) ((Handlers) this.secondary).entries).remove((DownloadKey) this.primary);
    }

    public void showTreeCreation(BaseFragmentActivity activity, android.support.v4.media.session.a_2 session, PearlTree pearlTree) {
        showController(activity, new TreeCreationController(session, pearlTree));
    }

    /**
     * Stores the chosen item as the upload target. Without document data a SharePearlTask shares
     * the source title and URL into the item's tree; with data the document is uploaded to the
     * tree's id, and the result reaches a Callbacks of kind 14 on this instance.
     */
    @Override
    public void onSuccess(PositionedItem positionedItem) {
        ShareUploadController uploadController = (ShareUploadController) this.secondary;
        uploadController.target = positionedItem;
        ShareDocumentData shareDocumentData = uploadController.data;
        if (shareDocumentData == null) {
            new SharePearlTask((Activity) this.primary, uploadController.sourceTitle, uploadController.sourceUrl, positionedItem.tree, true, false).start();
            return;
        }
        String title = shareDocumentData.title;
        ResourceInfo resourceInfo = shareDocumentData.resource;
        PearlTree pearlTree = positionedItem.tree;
        Callbacks callbacks = new Callbacks(this, 14);
        PearlDroidApplication application = SessionManager.instance.application;
        DocumentUploader.upload(title, resourceInfo, pearlTree.getId(), false, new UploadCallback(callbacks, pearlTree, 0));
    }

    public void showMove(BaseFragmentActivity activity, PearlTree pearlTree, TreeNode treeNode, TreeNode targetNode, AccessLevel accessLevel, int index) {
        showController(activity, new MoveController(pearlTree, treeNode, targetNode, accessLevel, index));
    }

    /**
     * Builds a LocationHelper from the context held in primary and the location returned by the
     * Callbacks in secondary.
     */
    public Object get() {
        Object location = ((Callbacks) this.secondary).get();
        return new LocationHelper((Context) ((ContextHolder) this.primary).value, (NavigationLocation) location);
    }

    public void showMoveTarget(BaseFragmentActivity activity, TreeNode treeNode, int index) {
        showController(activity, new MoveTargetController(index, treeNode));
    }

    /**
     * The reader is marked open after the show request, even when a controller with the same tag
     * was already active and nothing new was shown.
     */
    public void openReader(BaseFragmentActivity activity, TreeNode treeNode) {
        showController(activity, new ReaderController(activity, treeNode, LaunchMode.DEFAULT, true));
        SessionManager.instance.readerState.readerOpen = true;
    }

    /**
     * Stores the pair as one string for toString. Example: add(3, "count") then add("x", "id") on
     * an owner of class Node gives Node{count=3, id=x}.
     */
    public void add(Object value, String name) {
        ((ArrayList) this.primary).add(name + "=" + value);
    }

    public void showTeam(BaseFragmentActivity activity, RootNode rootNode, int index, ActionList options) {
        FragmentController controller = new TeamController(rootNode, index);
        boolean hasModalOption = false;
        Iterator iterator = options.actions.iterator();
        while (iterator.hasNext()) {
            hasModalOption |= ((Action) iterator.next()).type == 2;
        }
        if (hasModalOption) {
            Action lockOption = new Action(4);
            lockOption.iconRes = 2131231185;
            options.add(lockOption);
        }
        controller.setOptions(options);
        showController(activity, controller);
    }

    /**
     * Turns the page's HD URL string into a URL; a null, empty or malformed string calls
     * onLoadFailed on the LoadCallback in secondary, while a valid URL is queued with an
     * EditionCallback of kind 3 on this instance.
     */
    public void onLoadRequested() {
        Object[] message = new Object[4];
        message[0] = "Building url from string";
        String urlString = ((EditablePage) this.primary).content.hdUrl;
        message[1] = urlString;
        message[2] = "hd";
        message[3] = Boolean.TRUE;
        Logger.debug(message);
        URL url;
        if (urlString != null && urlString.length() > 0) {
            try {
                url = new URL(urlString);
            } catch (MalformedURLException exception) {
                Logger.warnValue(urlString, "Malformed Url:");
                url = null;
            }
        } else {
            url = null;
        }
        if (url != null) {
            SessionManager.instance.requestQueue.load(url, new EditionCallback(this, 3));
        } else {
            ((LoadCallback) this.secondary).onLoadFailed();
        }
    }

    /**
     * An origin anchors the options at that point; otherwise the defaults are used.
     */
    public void showSearch(BaseFragmentActivity activity, SearchQuery searchQuery, Point2 origin) {
        ActionList options = origin == null ? ActionList.defaults() : ActionList.of(origin, 0);
        showController(activity, new WorkspaceSearchController(searchQuery, options));
    }

    /**
     * Anchored options get a type-4 action, then the controller's own options get another before
     * being set back. A null filter becomes a new WorkspaceFilter(1, false).
     */
    public void showMyWorkspace(BaseFragmentActivity activity, WorkspaceFilter workspaceFilter, Point2 origin) {
        ActionList options;
        if (origin != null) {
            options = ActionList.of(origin, 0);
            Action lockOption = new Action(4);
            lockOption.iconRes = 2131231185;
            options.add(lockOption);
        } else {
            options = ActionList.defaults();
        }
        MyWorkspaceController controller = new MyWorkspaceController("MyWorkspaceFragment", options);
        controller.filter = workspaceFilter == null ? new WorkspaceFilter(1, false) : workspaceFilter;
        ActionList controllerOptions = controller.options;
        Action lockOption = new Action(4);
        lockOption.iconRes = 2131231185;
        controllerOptions.add(lockOption);
        controller.setOptions(controllerOptions);
        showController(activity, controller);
    }

    /**
     * Marks the download busy and refreshes; onStarted, onFileReady and onFailed clear the same
     * flag.
     */
    public void onStartCopyFromUrl() {
        Logger.debug("onStartCopyFromUrlUploadData");
        ((DownloadState) this.secondary).busy = true;
        ((FragmentController) this.primary).refresh();
    }

    /**
     * Passes the tree's id, title and dropzone and editable flags plus the node's id, or null
     * without a node; startActivityController finishes the caller's activity.
     */
    public void showShareTarget(Activity activity, PearlTree pearlTree, TreeNode treeNode, boolean fromShare) {
        ShareTargetController controller = new ShareTargetController(pearlTree.getId(), pearlTree.getTitle(), pearlTree.isDropzone(), pearlTree.isEditable(), treeNode != null ? treeNode.id : null, fromShare);
        controller.init();
        startActivityController(controller, activity);
    }

    /**
     * Hands the new pearl, the OfflinePearl in secondary and the service in primary to
     * finishCreation.
     */
    @Override
    public void onPearlCreated(PearlAmf pearlAmf) {
        OfflinePearlCreationService service = (OfflinePearlCreationService) this.primary;
        OfflinePearlCreationService.finishCreation(pearlAmf, (OfflinePearl) this.secondary, service);
    }

    public void showInfo(Activity activity) {
        startActivityController(new InfoController(), activity);
    }

    /**
     * A timeout is handled exactly like a failure of the same kind.
     */
    @Override
    public void onTimeout() {
        Logger.debug("onTimeOut");
        onFailed();
    }

    /**
     * Same option handling as showMyWorkspace; the workspace controller is bound to the given
     * tree.
     */
    public void showWorkspace(BaseFragmentActivity activity, Point2 origin, PearlTree pearlTree) {
        ActionList options;
        if (origin != null) {
            options = ActionList.of(origin, 0);
            Action lockOption = new Action(4);
            lockOption.iconRes = 2131231185;
            options.add(lockOption);
        } else {
            options = ActionList.defaults();
        }
        WorkspaceController controller = new WorkspaceController("MyWorkspaceFragment", options);
        ActionList controllerOptions = controller.options;
        Action lockOption = new Action(4);
        lockOption.iconRes = 2131231185;
        controllerOptions.add(lockOption);
        controller.setOptions(controllerOptions);
        controller.tree = pearlTree;
        showController(activity, controller);
    }

    @Override
    public void notifyEnd() {
        // Posts a DelayedTask of kind 16 on this instance 800 ms later; the no-argument Handler
        // binds to the calling thread's Looper, so this must run on a thread that has one.
        new Handler().postDelayed(new DelayedTask(this, 16), 800L);
    }

    /**
     * Uses the plain tag with no suffix and exclusive set.
     */
    public void showVelnoLix(BaseFragmentActivity activity, StarModelBase starModelBase, StarDealer starDealer, Point2 origin, boolean showHeader) {
        showVelnoLix(activity, starModelBase, starDealer, origin, showHeader, null, true);
    }

    public void onStarted() {
        Logger.debug("onStartDownload");
        ((DownloadState) this.secondary).busy = false;
        ((FragmentController) this.primary).refresh();
    }

    /**
     * Allows one star displayer per tag: "VelnoLixFragment", or "VelnoLixFragment$x" for
     * suffix "x". The check uses the application's controllers instance, and a second request only
     * logs an error.
     */
    public void showVelnoLix(BaseFragmentActivity activity, StarModelBase starModelBase, StarDealer starDealer, Point2 origin, boolean showHeader, String tagSuffix, boolean exclusive) {
        int instanceCount = VelnoLixController.instanceCount;
        NavigationDispatcher controllers = SessionManager.instance.executor;
        String tag = new StringBuilder("VelnoLixFragment").append(tagSuffix != null ? "$".concat(tagSuffix) : "").toString();
        if (((HashMap) ((MultiTypeWorker) controllers.secondary).store).containsKey(tag)) {
            Logger.error("star displayer already in use. TagSuffix: " + tagSuffix);
            return;
        }
        // After prepare, an empty model shows nothing, a single item that needs no menu is
        // selected at once, and anything else shows the displayer controller.
        starModelBase.prepare();
        ArrayList items = starModelBase.starModel.items;
        int size = items.size();
        if (size > 0) {
            if (size == 1) {
                StarItem item = (StarItem) items.get(0);
                if (!item.needsMenu()) {
                    starDealer.select(item, activity);
                    return;
                }
            }
            showController(activity, new VelnoLixController(starModelBase, starDealer, origin, showHeader, tagSuffix, exclusive));
        }
    }

    public void onStartCopyToPublicFile() {
        Logger.debug("onStartCopyToPublicFile");
        ((DownloadState) this.secondary).busy = true;
        ((FragmentController) this.primary).refresh();
    }

    /**
     * Single selection only; a type-2 option adds the type-4 action to the caller's list, as in
     * showNodeDetails.
     */
    public void showTextbookWorldSelector(BaseFragmentActivity activity, ActionList options, TextbookWorldListener listener) {
        TextbookWorldSelectorController controller = new TextbookWorldSelectorController("TextbookWorldSelectorFragment");
        controller.multiSelect = false;
        controller.listener = listener;
        boolean hasModalOption = false;
        Iterator iterator = options.actions.iterator();
        while (iterator.hasNext()) {
            hasModalOption |= ((Action) iterator.next()).type == 2;
        }
        if (hasModalOption) {
            Action lockOption = new Action(4);
            lockOption.iconRes = 2131231185;
            options.add(lockOption);
        }
        controller.setOptions(options);
        showController(activity, controller);
    }

    /**
     * Finishes an offline creation: deletes the offline record by id, then removes the view of the
     * last offline item from the dropzone and refreshes it. The store is locked for the delete and
     * closed in finally, even when delete throws.
     */
    @Override
    public void onNodeReady(TreeNode treeNode, PearlTree pearlTree, NodeId nodeId) {
        Logger.debug("Success while trying to create document");
        OfflinePearlCreationService service = (OfflinePearlCreationService) this.primary;
        int pearlId = ((OfflinePearl) this.secondary).id;
        OfflineStore store = OfflineStore.open(service);
        store.lock();
        try {
            String[] arguments = {String.valueOf(pearlId)};
            ((SQLiteDatabase) store.database).delete((String) store.table, "id = ?", arguments);
        } finally {
            store.close();
        }
        DropzoneController dropzone = SessionManager.instance.scene.dropzone;
        DropzoneModel model = (DropzoneModel) dropzone.model;
        int offlineCount = model.offlineCount();
        ArrayList items = model.items;
        // The item at index offlineCount - 1 is removed, for example index 1 with 2 offline items;
        // with none only a warning is logged.
        if (offlineCount > 0) {
            Logger.debug("replaceLastOfflineItem", items);
            int lastIndex = model.offlineCount() - 1;
            Assertions.checkTrue(lastIndex >= 0);
            GraphElement element = ((DropzoneItem) items.get(lastIndex)).element;
            Assertions.checkNotNull(element, "trying to remove offine but dropzone only contains " + items);
            SectionView sectionView = SectionView.of((NodeShape) element.view.shape);
            ((DropzoneListener) dropzone.listener).getClass();
            if (sectionView != null) {
                VisualGraph graph = sectionView.graph;
                if (graph != null) {
                    ViewState view = sectionView.view;
                    if (view != null) {
                        graph.remove(view);
                    }
                }
            }
            dropzone.refresh(true);
            return;
        }
        Logger.warn("dropzone has no offline item", items);
    }

    /**
     * init runs while path is null; the listener and the real path are set afterwards.
     */
    public void showImageBrowser(BaseFragmentActivity activity, ImagePickListener listener, String path) {
        AddImageBrowserController controller = new AddImageBrowserController("AddImageBrowserFragment", ActionList.defaults());
        controller.path = null;
        controller.init();
        controller.listener = listener;
        controller.path = path;
        showController(activity, controller);
    }

    /**
     * Wraps the single selected value in a list for the selection controller.
     */
    public void showSelection(BaseFragmentActivity activity, int selectedValue, int index, ActionList options, SparseArray values) {
        ArrayList selected = new ArrayList();
        selected.add(Integer.valueOf(selectedValue));
        SelectionController controller = new SelectionController(selected, index, values);
        controller.applyOptions(options);
        showController(activity, controller);
    }

    /**
     * Kind 0 prints the class name, kind 29 the owner's simple class name with the add entries in
     * braces, and other kinds the default Object form.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return TreeEditor.class.getName();
            case 29:
                StringBuilder builder = new StringBuilder(100);
                builder.append(this.secondary.getClass().getSimpleName());
                builder.append('{');
                ArrayList entries = (ArrayList) this.primary;
                int size = entries.size();
                for (int i = 0; i < size; i++) {
                    builder.append((String) entries.get(i));
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                }
                builder.append('}');
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Copies trees from another registry: ids missing here are registered, standalone trees
     * replace ones already present, and other present trees are kept.
     */
    public void mergeHierarchy(TreeEditor otherHierarchy) {
        for (PearlTree pearlTree : (Collection<PearlTree>) ((HashMap) otherHierarchy.primary).values()) {
            if (getTree(pearlTree.getId()) == null) {
                registerTree(pearlTree);
            } else if (pearlTree.isStandalone()) {
                registerTree(pearlTree);
            }
        }
    }

    /**
     * Drops nodes at the top of another tree. The list must be non-empty, and previousNode and the
     * source tree are read from the first node before anything moves. Each node gets a lastMoved
     * timestamp and leaves its children behind through reorganizeChildren. Both trees then fire
     * and mark changes, the views animate in, an unloaded target tree is reloaded, and sections
     * around the old spot are tidied.
     */
    public void dropNodes(List droppedNodes, PearlTree pearlTree) {
        Logger.debug("drop nodes", droppedNodes, "in", pearlTree);
        int pearlCount = 0;
        ControllerNode previousNode = ((ControllerNode) droppedNodes.get(0)).getPreviousNode();
        for (ControllerNode controllerNode : (List<ControllerNode>) droppedNodes) {
            TreeNode treeNode = (TreeNode) controllerNode.content;
            TreeNode parentNode = treeNode.parent;
            treeNode.lastMoved = System.currentTimeMillis();
            reorganizeChildren(treeNode, parentNode);
        }
        VisualGraph graph = (VisualGraph) this.primary;
        SyncManager changeNotifier = SessionManager.instance.contentManager;
        PearlTree sourceTree = ((TreeNode) ((ControllerNode) droppedNodes.get(0)).content).tree;
        RootNode rootNode = pearlTree.getRootNode();
        int size = droppedNodes.size();
        while (true) {
            int index = size - 1;
            if (size <= 0) {
                break;
            }
            // Walking from the last node to the first and attaching each at index 0 keeps the list
            // order at the top: [a, b, c] attaches c, then b, then a.
            pearlTree.attachNode(rootNode, (TreeNode) ((ControllerNode) droppedNodes.get(index)).content, 0, false);
            size = index;
        }
        ArrayList dropped = new ArrayList();
        for (ControllerNode controllerNode : (List<ControllerNode>) droppedNodes) {
            graph.refresher.refresh(controllerNode);
            TreeNode treeNode = (TreeNode) controllerNode.content;
            treeNode.refresh();
            dropped.add(controllerNode);
            AbstractNoteNode reference = treeNode.getReference();
            if (reference != null && !reference.tree.isCollapsed()) {
                PearlTree referencedTree = reference.tree;
                // A node that references an uncollapsed tree counts as that tree's pearls plus
                // one; any other node counts one. Example: a plain node and one referencing a tree
                // with 4 pearls give 1 + 5 = 6.
                pearlCount = referencedTree.countPearls(referencedTree.isShared()) + 1 + pearlCount;
                continue;
            }
            pearlCount++;
        }
        Logger.debug("increaseDescendantPearlCount", pearlCount);
        Logger.debug("increaseDescendantPearlCount", pearlCount, "while pearls loaded", pearlTree.arePearlsLoaded());
        // Only an unloaded tree's stored count is raised; a loaded tree is left to fireChanged and
        // the views.
        if (!pearlTree.arePearlsLoaded()) {
            pearlTree.setPearlCount(pearlTree.pearlCount + pearlCount);
        }
        pearlTree.fireChanged();
        sourceTree.fireChanged();
        new InsertAnimation(graph, dropped, graph.animator).start("PearlTreeEditionController");
        if (!pearlTree.arePearlsLoaded()) {
            SessionManager.instance.treeLoader().reload(pearlTree.getKind(), pearlTree.getId(), null, true);
        }
        changeNotifier.getClass();
        SyncManager.markChanged(pearlTree);
        SyncManager.markChanged(sourceTree);
        removeSuperfluousSections(previousNode);
    }

    /**
     * Completes a link already made on the views, so the view's visual parent must exist. The node
     * takes its parent's root folder group, or the parent's own group without a root folder, and
     * is refreshed. With linkBusiness the business child is linked at index, and with cleanUp the
     * sections before the parent's node are tidied.
     */
    public void confirmNodeParentLink(ViewState view, boolean linkBusiness, int index, boolean cleanUp) {
        ViewState parentView = view.element.getParentNode().view;
        ControllerNode controllerNode = view.getNode();
        ControllerNode parentNode = parentView.getNode();
        SectionGroup parentGroup = parentNode.sectionGroup;
        SectionGroup sectionGroup = parentNode.getRootFolder() != null ? parentNode.getRootFolder().group : parentGroup;
        view.getNode().sectionGroup = sectionGroup;
        ((VisualGraph) this.primary).refresher.refresh(controllerNode);
        if (linkBusiness) {
            TreeNode parentBusinessNode = (TreeNode) parentNode.content;
            linkBusinessNode(parentBusinessNode, (TreeNode) controllerNode.content, index);
            ControllerNode previousNode = parentBusinessNode.getControllerNode() != null ? parentBusinessNode.getControllerNode().getPreviousNode() : null;
            if (cleanUp) {
                removeSuperfluousSections(previousNode);
            }
        }
    }

    /**
     * Fragment of the active controller, or null when none is active.
     */
    public ControllerFragment getCurrentFragment() {
        FragmentController fragmentController = (FragmentController) ((MultiTypeWorker) this.secondary).active;
        if (fragmentController != null) {
            return fragmentController.getFragment();
        }
        return null;
    }

    /**
     * Builds a PearlTree from the AMF answer and reports what changed. For depth above 0 and a
     * tree already in the space's hierarchy, neighbours newer than it, of type 6 or 2, whose
     * cached tree has a different owner than the AMF states, are kept as outdated. The built tree
     * is cached and its nodes indexed by id, and references matching an outdated pearl become
     * ReferenceUpdate entries. Referenced trees are compared as a multiset with the tree's
     * reference list to fill addedTrees and removedTrees.
     */
    public TreeResult buildTreeResult(TreeAmf treeAmf, int depth) {
        SpaceProvider space = (SpaceProvider) this.secondary;
        HashMap nodesById = new HashMap();
        List outdatedPearls;
        if (depth > 0) {
            long treeId = treeAmf.treeId;
            NodeId nodeId = new NodeId(treeId);
            PearlTree existingTree = space.hierarchy.getTree(nodeId);
            if (existingTree != null) {
                outdatedPearls = null;
                for (PearlAmf pearlAmf : (List<PearlAmf>) treeAmf.neighbours) {
                    if (pearlAmf.version > existingTree.version) {
                        int type = pearlAmf.typeId;
                        if (type != 6 && type != 2) {
                            continue;
                        }
                        // primary is filled lazily with the navigation manager, which is why the
                        // kind-4 constructor leaves it null.
                        if ((TreeManager) this.primary == null) {
                            this.primary = SessionManager.instance.getNavigationManager();
                        }
                        TreeManager cache = (TreeManager) this.primary;
                        long referencedId = pearlAmf.treeId;
                        PearlTree referencedTree = cache.getCachedTree(new NodeId(referencedId));
                        if (referencedTree != null) {
                            NodeId ownerId = referencedTree.getOwnerInfo().id;
                            TreeAmf referencedAmf = pearlAmf.tree;
                            if (referencedAmf != null && referencedAmf.ownerId != (int) ownerId.value) {
                                outdatedPearls = DrawableUtils.append(outdatedPearls, pearlAmf);
                            }
                        }
                    }
                }
            } else {
                outdatedPearls = null;
            }
        } else {
            outdatedPearls = null;
        }
        if ((TreeManager) this.primary == null) {
            this.primary = SessionManager.instance.getNavigationManager();
        }
        TreeManager cache = (TreeManager) this.primary;
        long treeId = treeAmf.treeId;
        NodeId nodeId = new NodeId(treeId);
        TreeEditor hierarchy = space.hierarchy;
        BuildIndex buildIndex = new BuildIndex();
        BuildQueue buildQueue = new BuildQueue();
        TreeBuilder builder = new TreeBuilder(cache, nodeId, null, hierarchy, buildIndex, buildQueue);
        // A missing neighbour list is replaced by an empty one on the AMF object before building.
        if (treeAmf.neighbours == null) {
            treeAmf.neighbours = new ArrayList<>();
        }
        PearlTree pearlTree = builder.build(treeAmf, treeAmf.neighbours, null);
        ((TreeManager) this.primary).cacheTree(pearlTree);
        AssociationAmf association = treeAmf.association;
        int position = 0;
        boolean teamTree = association != null && association.associationType == 1;
        boolean privateTree = treeAmf.visibility == 2;
        AccessLevel accessLevel = TreeAmfConverter.readAccess(treeAmf);
        int rights = treeAmf.rights;
        TreeResult result = new TreeResult(pearlTree, privateTree, teamTree, accessLevel, rights);
        result.hasAssociation = treeAmf.association != null;
        ArrayList remainingTrees = pearlTree.getReferences().list(true);
        ArrayList nodes = pearlTree.getRootNode().getAllNodes();
        int size = nodes.size();
        ArrayList addedTrees = null;
        while (position < size) {
            Object item = nodes.get(position);
            position++;
            TreeNode treeNode = (TreeNode) item;
            nodesById.put(treeNode.id, treeNode);
            boolean isReference = treeNode instanceof AbstractNoteNode;
            if (isReference) {
                if (outdatedPearls != null) {
                    for (PearlAmf pearlAmf : (List<PearlAmf>) outdatedPearls) {
                        // The node id is narrowed to int for this comparison, as the owner id is
                        // above.
                        if (pearlAmf.id == (int) treeNode.id.value && isReference) {
                            List updates = result.updatedReferences;
                            AbstractNoteNode reference = (AbstractNoteNode) treeNode;
                            result.updatedReferences = DrawableUtils.append(updates, new ReferenceUpdate(pearlAmf, reference));
                        }
                    }
                }
                AbstractNoteNode reference = (AbstractNoteNode) treeNode;
                // Each reference consumes one matching entry, the last one, so duplicates are
                // counted. Example: a list [T1, T2, T2] with references to T2 and T3 gives
                // addedTrees [T3] and removedTrees [T1, T2]; an empty remainder becomes null.
                int lastIndex = remainingTrees.lastIndexOf(reference.tree);
                if (lastIndex >= 0) {
                    remainingTrees.remove(lastIndex);
                } else {
                    if (addedTrees == null) {
                        addedTrees = new ArrayList<>();
                    }
                    addedTrees.add(reference.tree);
                }
            }
        }
        ArrayList removedTrees = remainingTrees.size() == 0 ? null : remainingTrees;
        result.addedTrees = addedTrees;
        result.removedTrees = removedTrees;
        result.nodesById = nodesById;
        result.metadata = pearlTree.metadata;
        return result;
    }

    /**
     * Deletes a node: its children are first lifted into its place, its uploads cancelled and the
     * upload queue refreshed, then it leaves its parent, is flagged deleted, its tree is marked
     * changed and it goes through removeNodesFromTree. The view is animated out, or hidden and
     * removed at once. The section flag and previousNode are read before the removal, and the hint
     * is hidden only when the node had no section. The node's parent must be non-null.
     */
    public void deleteNode(ControllerNode controllerNode, boolean animate, boolean cleanUp) {
        VisualGraph graph = (VisualGraph) this.primary;
        boolean hadSection = controllerNode.getSection() != null;
        ControllerNode previousNode = controllerNode.getPreviousNode();
        TreeNode treeNode = (TreeNode) controllerNode.content;
        reorganizeChildren(treeNode, treeNode.parent);
        DocumentUploadService.cancelUploads(treeNode);
        SessionManager app = SessionManager.instance;
        app.uploadQueue.refresh();
        PearlTree pearlTree = treeNode.tree;
        SyncManager changeNotifier = app.contentManager;
        graph.refresher.refresh(controllerNode);
        ArrayList removedNodes = new ArrayList();
        removedNodes.add(0, treeNode);
        treeNode.parent.removeChild(treeNode);
        treeNode.deleted = true;
        changeNotifier.getClass();
        SyncManager.markChanged(pearlTree);
        removeNodesFromTree(removedNodes, changeNotifier);
        if (animate) {
            new RemovalAnimation(graph, controllerNode).start();
        } else {
            ((NodeShape) controllerNode.viewState.shape).getSprite().visible = false;
            graph.remove(controllerNode.viewState);
        }
        if (cleanUp) {
            removeSuperfluousSections(previousNode);
        }
        if (!hadSection) {
            HintView hintView = app.scene.screen.panel.hint;
            if (hintView != null) {
                hintView.setShown(false);
            }
        }
    }

    /**
     * The map must exist; an unregistered id returns null.
     */
    public PearlTree getTree(NodeId nodeId) {
        Assertions.checkNotNull((HashMap) this.primary, "tree hierarchy map is null");
        return (PearlTree) ((HashMap) this.primary).get(nodeId);
    }

    public void z(boolean onlyRecursive) {
        androidx.fragment.app.q_2 parent = ((androidx.fragment.app.G_2) this.secondary).p;
        if (parent != null) {
            parent.r().k.z(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.primary).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Empties the SparseIntArray that the plain int constructor puts in primary.
     */
    public void clear() {
        ((SparseIntArray) this.primary).clear();
    }
}
