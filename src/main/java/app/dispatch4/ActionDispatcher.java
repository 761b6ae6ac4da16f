/*
 * Routes many unrelated callbacks through one class: each instance keeps an untyped target and a
 * numeric kind, and each callback casts the target to the type it needs. An instance must
 * therefore be built with a target that fits the callbacks it will receive, or the cast throws
 * ClassCastException. The kind picks a branch only in onConfirmed, notifyEnd, onFailed, hashCode
 * and toString. The callbacks cover RecyclerView item animation and layout bounds, EBML element
 * handling that fills an EbmlReader, moving a tree between spaces from a list menu, blocking
 * repeated navigation, crash-report posting, saving a display name and readying an offline pearl
 * for sharing. The only shared state is target, which navigate replaces, plus fields on the
 * targets and on the SessionManager singleton.
 */
package app.dispatch4;

import app.text.TextCleaner;

import app.resource.ContactListController;

import app.options.ComponentOptions;

import app.navlisteners.NavigationListener;

import app.navigation2.NavigationComponent;

import app.deferred.DeferredTask;

import app.config.ComponentConfig;

import app.async.LinkRouter;

import amf.service.AmfBridge;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import actions.EndListener;
import app.activity.BaseFragmentActivity;
import app.amf.update.AmfStringUpdate;
import app.animation2.AnimationCallback;
import app.assertions.Assertions;
import app.avatar.CustomizeBackgroundAlphaController;
import app.avatar.CustomizeBackgroundAlphaFragment;
import app.browser.BrowserCallbacks;
import app.collections.LongList;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.customize.TransformTarget;
import app.database.PearlUtils;
import app.delete.DeleteController;
import app.dispatch.TreeManager;
import app.errors.ErrorHandler;
import app.fragments.ChangePrivacyMoveController;
import app.fragments.ChangeSpaceController;
import app.fragments.ListMenuFragment;
import app.geometry.Point2D;
import app.gesture.PurchaseReceiverManager;
import app.graph.GraphAnimation;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.dorveto.PearlListener;
import app.inplace.TextSaveListener;
import app.json.model.JsonModel;
import app.sync.SyncTask;
import app.loader.TaskDispatcher;
import app.login.LoginActivityBase;
import app.login.LoginHelper;
import app.medal.MedalFilter;
import app.medal.MedalType;
import app.navigation2.NavigationEntry;
import app.navigation2.Navigator;
import app.newtree.ItemChooser;
import app.newtree.ItemType;
import app.newtree.NewTreeStepListener;
import app.newtree.VariantItemType;
import panel.NodeDisplayTask;
import panel.ReturnToGLActivityAction;
import app.pincode.ConfirmDialog;
import app.pincode.DialogCallback;
import results.ResultListener;
import app.player.core.EbmlParseException;
import media.ebml.EbmlReader;
import media.ebml.TrackInfo;
import media.seek.DurationSeekMap;
import app.promo.Dispatcher;
import app.resource.SharePlacePearltreeForDocumentController;
import app.results.ResultHandler;
import app.scoped.DelegateProvider;
import app.panel.Cancellable;
import app.panel.SearchFilterTask;
import app.settings2.WebViewFragment;
import app.space.model.SpaceCacheEntry;
import app.state.UserSpaces;
import app.toast.ToastRunnable;
import app.toggle.ChildrenEnabledListener;
import app.toggle.ToggleGroup;
import app.toggle.ToggleHolder;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PendingState;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.view.TreeButtonModel;
import app.tree.view2.TreeElementsController;
import app.util2.ActionPolicy;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.login.AutomaticLoginActivity;
import com.lansano.pearldroid.ui.login.LoginActivity;
import com.lansano.pearldroid.view.inplace.EditTextInPlace;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.microsoft.appcenter.crashes.Crashes;
import pelnodor.PelnoDorCallback;
import pelnodor.PelnoDorFragment;
import controller.fragment.ControlledFragment;
import image.loader.ImageLoadListener;
import java.util.Arrays;
import java.util.Objects;
import recycler.ItemAnimatorImpl;
import recycler.ItemHolder;
import recycler.LayoutCallbacks;
import recycler.LayoutManagerHelper;
import recycler.RecyclerLayoutParams;
import scene.section.ControllerNode;
import ui.ItemPosition;

/**
 * One instance usually serves one role. Which interface method is valid depends on what target
 * holds. For example, the layout methods need a LayoutManagerHelper, while the EBML methods need
 * an EbmlReader.
 */
public final class ActionDispatcher implements ActionHandler, DelegateProvider, DialogCallback, TextSaveListener, NewTreeStepListener, ImageLoadListener, ChildrenEnabledListener, Cancellable, BrowserCallbacks, AnimationCallback, PearlListener, app.resource.PearlListener, LayoutCallbacks, ResultHandler, ErrorHandler, ResultListener, EndListener, ItemChooser, MedalFilter {
    public static ActionDispatcher instance;
    /**
     * Kind values checked in the shown code are 0, 3, 6, 7, 13, 21 and 23. Any other value takes
     * the default branch of each switch.
     */
    public final int kind;
    /**
     * Left mutable because navigate stores the last NavigationEntry here to compare against the
     * next call.
     */
    public Object target;

    /**
     * Builds a kind 7 instance that wraps a kind 0 instance. With this pairing, hashCode delegates
     * to the inner object, and the inner object's toString returns the class name.
     */
    public ActionDispatcher() {
        this(7);
        this.target = new ActionDispatcher(0);
    }

    private final void placeholder() {
    }

    /**
     * The result must be a Bitmap and the target a CustomizeBackgroundAlphaFragment. The bitmap is
     * stored on the controller before the current alpha is reapplied. Alpha is kept in percent and
     * divided by 100 before conversion, so an alpha of 40 is passed as 0.4f to alphaToProgress.
     */
    @Override
    public void onSuccess(Object result) {
        Bitmap bitmap = (Bitmap) result;
        CustomizeBackgroundAlphaFragment customizeBackgroundAlphaFragment = (CustomizeBackgroundAlphaFragment) this.target;
        CustomizeBackgroundAlphaController customizeBackgroundAlphaController = customizeBackgroundAlphaFragment.controller;
        customizeBackgroundAlphaController.sourceBitmap = bitmap;
        CustomizeBackgroundAlphaFragment.updateAlpha(customizeBackgroundAlphaFragment, CustomizeBackgroundAlphaFragment.alphaToProgress(customizeBackgroundAlphaController.alpha / 100.0f));
    }

    /**
     * Start bound of the parent, taken as the helper's left padding. getChildStart measures
     * children against this bound.
     */
    @Override
    public int getParentStart() {
        return ((LayoutManagerHelper) this.target).getPaddingLeft();
    }

    /**
     * The target must be a RecyclerView. If preInfo exists and either left or top differs from
     * postInfo, the holder is animated as a move. Otherwise, including when preInfo is null, it is
     * queued to fade in as an addition. Example: pre (0,10) and post (0,40) move the item from top
     * 10 to top 40.
     */
    public void animateChange(ItemHolder itemHolder, ItemPosition preInfo, ItemPosition postInfo) {
        boolean started;
        RecyclerView recyclerView = (RecyclerView) this.target;
        // Calling getClass dereferences the view, so a null target throws a NullPointerException
        // here before any holder state changes.
        recyclerView.getClass();
        // The holder is marked non-recyclable before either branch queues it for animation.
        itemHolder.setRecyclable(false);
        ItemAnimatorImpl itemAnimatorImpl = (ItemAnimatorImpl) recyclerView.J;
        // The labelled block lets the move branch break past the fade-in setup once animateMove
        // has reported whether it started.
        moveCheck:
        {
            if (preInfo != null) {
                int fromLeft = preInfo.left;
                int toLeft = postInfo.left;
                if (fromLeft != toLeft || preInfo.top != postInfo.top) {
                    started = itemAnimatorImpl.animateMove(itemHolder, fromLeft, preInfo.top, toLeft, postInfo.top);
                    break moveCheck;
                }
            }
            // No movement: the item fades in as an addition.
            itemAnimatorImpl.resetAnimation(itemHolder);
            itemHolder.itemView.setAlpha(0.0f);
            itemAnimatorImpl.pendingAdditions.add(itemHolder);
            started = true;
        }
        // R is invoked only when a move started or the holder was queued. A move that did not
        // start leaves the view alone.
        if (started) {
            recyclerView.R();
        }
    }

    /**
     * Handles a holder leaving its position. When postInfo is null, the view's current left and
     * top stand in for the end position. A holder that is not removed and whose position changed
     * is laid out at the new spot and animated from the old one. Any other holder is queued for
     * removal. Example: preInfo (0,100), postInfo null, view at (0,100) means no change, so it
     * becomes a pending removal.
     */
    public void animateMove(ItemHolder itemHolder, ItemPosition preInfo, ItemPosition postInfo) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        recyclerView.d.j(itemHolder);
        recyclerView.e(itemHolder);
        itemHolder.setRecyclable(false);
        ItemAnimatorImpl itemAnimatorImpl = (ItemAnimatorImpl) recyclerView.J;
        itemAnimatorImpl.getClass();
        int oldLeft = preInfo.left;
        int oldTop = preInfo.top;
        View view = itemHolder.itemView;
        int left = postInfo == null ? view.getLeft() : postInfo.left;
        int top = postInfo == null ? view.getTop() : postInfo.top;
        boolean started;
        if (!itemHolder.isRemoved() && (oldLeft != left || oldTop != top)) {
            // The view keeps its size while it is placed at the end position. With left 20, top
            // 50, width 300 and height 80, the bounds become (20, 50, 320, 130).
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            started = itemAnimatorImpl.animateMove(itemHolder, oldLeft, oldTop, left, top);
        } else {
            itemAnimatorImpl.resetAnimation(itemHolder);
            itemAnimatorImpl.pendingRemovals.add(itemHolder);
            started = true;
        }
        if (started) {
            recyclerView.R();
        }
    }

    /**
     * State 1 disables the group's children, 0 and 2 enable them, and any other state does
     * nothing. When the holder has no group, the call is ignored.
     */
    @Override
    public void setChildrenEnabledState(int state) {
        ToggleGroup toggleGroup = ((ToggleHolder) this.target).group;
        if (toggleGroup != null) {
            if (state != 0) {
                if (state == 1) {
                    toggleGroup.setChildrenEnabled(false);
                    return;
                }
                if (state != 2) {
                    return;
                }
            }
            toggleGroup.setChildrenEnabled(true);
        }
    }

    /**
     * Handles the start of an element by id, using its content position and size to update the
     * EbmlReader target. Ids not listed return without effect. Track-level ids such as 20533 and
     * 21968 write into currentTrack, so they need an element 174 start to have created it first.
     */
    public void onBinaryElement(int id, long contentPosition, long contentSize) throws EbmlParseException {
        EbmlReader ebmlReader = (EbmlReader) this.target;
        if (id != 160) {
            if (id != 174) {
                if (id != 187) {
                    if (id != 475249515) {
                        if (id != 524531317) {
                            if (id != 21968) {
                                if (id != 408125543) {
                                    // Both seek entry fields go back to -1 so an incomplete entry
                                    // is not mistaken for a complete one.
                                    if (id == 19899) {
                                        ebmlReader.seekEntryId = -1;
                                        ebmlReader.seekEntryPosition = -1L;
                                    } else if (id != 20533) {
                                        return;
                                    } else {
                                        ebmlReader.currentTrack.hasContentEncryption = true;
                                    }
                                } else if (ebmlReader.segmentPosition != -1L && ebmlReader.segmentPosition != contentPosition) {
                                    throw new EbmlParseException("Multiple Segment elements not supported");
                                } else {
                                    ebmlReader.segmentPosition = contentPosition;
                                    ebmlReader.segmentSize = contentSize;
                                }
                            } else {
                                ebmlReader.currentTrack.hasColorInfo = true;
                            }
                        } else if (!ebmlReader.seekMapSent) {
                            if (!ebmlReader.cuesEnabled || ebmlReader.cuesPosition == -1L) {
                                ebmlReader.output.seekMap(new DurationSeekMap(ebmlReader.durationUs));
                                ebmlReader.seekMapSent = true;
                            } else {
                                ebmlReader.seekForCues = true;
                            }
                        }
                    } else {
                        // Fresh lists with room for 7 entries each. setElementValue appends to
                        // them under ids 179 and 241 and doubles the storage when it is full.
                        ebmlReader.cueTimes = new LongList(7);
                        ebmlReader.cueClusterPositions = new LongList(7);
                    }
                } else {
                    // Re-arms the single cluster-position capture that id 241 performs in
                    // setElementValue.
                    ebmlReader.seenCuePosition = false;
                }
            } else {
                // Starts a new track whose fields use -1 for unset. Fixed defaults are one
                // channel, a sample rate of 8000, language "eng", default flag on, and luminance
                // 1000 and 200. Later setElementValue calls overwrite these in currentTrack.
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.width = -1;
                trackInfo.height = -1;
                trackInfo.displayWidth = -1;
                trackInfo.displayHeight = -1;
                trackInfo.displayUnit = 0;
                trackInfo.projectionData = null;
                trackInfo.stereoMode = -1;
                trackInfo.hasColorInfo = false;
                trackInfo.colorSpace = -1;
                trackInfo.colorTransfer = -1;
                trackInfo.colorRange = -1;
                trackInfo.maxContentLuminance = 1000;
                trackInfo.maxFrameAverageLuminance = 200;
                trackInfo.primaryRChromaticityX = -1.0f;
                trackInfo.primaryRChromaticityY = -1.0f;
                trackInfo.primaryGChromaticityX = -1.0f;
                trackInfo.primaryGChromaticityY = -1.0f;
                trackInfo.primaryBChromaticityX = -1.0f;
                trackInfo.primaryBChromaticityY = -1.0f;
                trackInfo.whitePointChromaticityX = -1.0f;
                trackInfo.whitePointChromaticityY = -1.0f;
                trackInfo.maxMasteringLuminance = -1.0f;
                trackInfo.minMasteringLuminance = -1.0f;
                trackInfo.channelCount = 1;
                trackInfo.audioBitDepth = -1;
                trackInfo.sampleRate = 8000;
                trackInfo.codecDelay = 0L;
                trackInfo.seekPreRoll = 0L;
                trackInfo.flagDefault = true;
                trackInfo.flagForced = false;
                trackInfo.language = "eng";
                ebmlReader.currentTrack = trackInfo;
            }
        } else {
            // Cleared here and set again by id 251 in setElementValue, so the flag reflects only
            // the element that follows.
            ebmlReader.hasReferenceBlock = false;
        }
    }

    @Override
    public void cancel() {
        ((SearchFilterTask) this.target).cancel();
    }

    /**
     * The target's own target must be a Context. Each call builds a new NavigationComponent with
     * fresh config and options and the value 2.
     */
    @Override
    public Object get() {
        Context context = (Context) ((app.version.Dispatcher) this.target).target;
        ComponentConfig componentConfig = new ComponentConfig();
        ComponentOptions componentOptions = new ComponentOptions();
        return new NavigationComponent(context, componentConfig, componentOptions, 2);
    }

    /**
     * Works out three flags for the chosen destination. needsConfirmation decides whether a dialog
     * is shown, movePrivacy is stored as controller.pending, and unchanged means the tree already
     * sits there. FIRST_VARIANT tests the tree's current privacy and space. SECOND_VARIANT never
     * confirms and counts as unchanged only for a private tree that is not hidden. Any other item
     * compares the team of the tree's space and of the parent's space with the item id.
     */
    @Override
    public void onItemChosen(ItemType itemType) {
        ListMenuFragment listMenuFragment = (ListMenuFragment) this.target;
        PearlTree tree = listMenuFragment.controller.node.getTree();
        PearlTree parentTree = tree.treeNodes.getParentNote();
        VariantItemType firstVariant = ItemType.FIRST_VARIANT;
        boolean unchanged = true;
        boolean needsConfirmation;
        boolean movePrivacy;
        if (itemType == firstVariant) {
            needsConfirmation = tree.canEdit() && !tree.isPrivate() || tree.isAllowedIn(null) && tree.isAllowedIn(tree.getSpace());
            movePrivacy = !tree.isTeamTree() && (parentTree.isPrivate() || parentTree.getSpace() != null);
            unchanged = !tree.isPrivate() && tree.getSpace() == null;
            // A hidden team tree always asks for confirmation under FIRST_VARIANT, whatever the
            // flags above gave.
            if (tree.isTeamTree() && tree.isHidden()) {
                needsConfirmation = true;
            }
        } else if (itemType == ItemType.SECOND_VARIANT) {
            if (tree.isPrivate() && !tree.isHidden()) {
                movePrivacy = false;
                needsConfirmation = false;
            } else {
                movePrivacy = false;
                needsConfirmation = false;
                unchanged = false;
            }
        } else {
            needsConfirmation = tree.canEdit() && !tree.isPrivate() || tree.isAllowedIn(itemType.getNode()) && tree.isAllowedIn(tree.getSpace());
            movePrivacy = !tree.isTeamTree() && (parentTree.isPrivate() || parentTree.getSpace() != null && !Objects.equals(parentTree.getSpace().team, itemType.getId()));
            // Unchanged holds only for a non-private tree already in a space whose team equals the
            // chosen id. A private tree, a tree without a space or a different team all clear it.
            if (tree.isPrivate() || tree.getSpace() == null || !Objects.equals(tree.getSpace().team, itemType.getId())) {
                unchanged = false;
            }
        }
        // Stored before any early return, so openSpace sees it whether it runs now or after the
        // dialog is confirmed.
        listMenuFragment.controller.pending = movePrivacy;
        // Nothing to move and nothing to confirm, so the menu just navigates back.
        if (unchanged && !needsConfirmation) {
            ControlledFragment.setBackNavigation(false);
            return;
        }
        if (needsConfirmation) {
            // The dialog's callback carries this instance and the chosen item. The title text
            // depends on whether the item is special, then on whether it has a node.
            NavigationDispatcher navigationDispatcher = new NavigationDispatcher(this, itemType, 12, false);
            ConfirmDialog.create(itemType.isSpecial() ? listMenuFragment.requireContext().getString(2131624166)
                    : itemType.getNode() != null ? listMenuFragment.requireContext().getString(2131624168) : listMenuFragment.requireContext().getString(2131624167),
                    listMenuFragment.requireContext().getString(2131624169), listMenuFragment.requireContext().getString(2131624165), navigationDispatcher)
                    .show(listMenuFragment.getBaseActivity().getSupportFragmentManager(), "ChangeSpaceFragment");
            return;
        }
        openSpace(itemType);
    }

    /**
     * Kind 3 ends editing in a PelnoDorFragment. Kind 21 clears the network-failure flag of an
     * AutomaticLoginActivity, and every other kind does the same for a LoginActivity.
     */
    @Override
    public void onConfirmed() {
        switch (this.kind) {
            case 3:
                ((PelnoDorFragment) this.target).exitEdition();
                return;
            case 21: {
                BaseFragmentActivity baseFragmentActivity = (AutomaticLoginActivity) this.target;
                int state = AutomaticLoginActivity.initialState;
                ((LoginActivityBase) baseFragmentActivity.controller).loginHelper.networkFailed = false;
                return;
            }
            default: {
                BaseFragmentActivity baseFragmentActivity = (LoginActivity) this.target;
                int state = LoginActivity.initialState;
                ((LoginHelper) baseFragmentActivity.controller).loginHelper.networkFailed = false;
                return;
            }
        }
    }

    /**
     * Applies the move chosen in onItemChosen. When pending is set, it pushes a
     * ChangePrivacyMoveController. For a team tree, it asks AmfBridge whether the visibility may
     * change and leaves the result to the callback. Any other tree gets the new access applied at
     * once, the add-content screen opened and the menu's controller unregistered.
     */
    public void openSpace(ItemType itemType) {
        SessionManager sessionManager = SessionManager.instance;
        NavigationDispatcher navigationDispatcher = sessionManager.executor;
        ListMenuFragment listMenuFragment = (ListMenuFragment) this.target;
        ChangeSpaceController changeSpaceController = listMenuFragment.controller;
        if (changeSpaceController.pending) {
            BaseFragmentActivity activity = listMenuFragment.getBaseActivity();
            TreeNode node = listMenuFragment.controller.node;
            SpaceCacheEntry space = itemType.getNode();
            navigationDispatcher.getClass();
            navigationDispatcher.pushFragmentController(activity, new ChangePrivacyMoveController(node, space));
        } else {
            PearlTree tree = changeSpaceController.node.getTree();
            PelnoDorCallback callback = new PelnoDorCallback(this, tree, itemType, navigationDispatcher, 1);
            if (tree.isTeamTree()) {
                AmfBridge teamCache = CacheHolder.instance.teamCache;
                // An item without an id is sent as 0.
                AmfBridge.canChangeTeamVisibility(tree.getOwnerId(), itemType.getId() != null ? itemType.getId().id : 0L, itemType.isSpecial(), callback);
            } else {
                tree.applyAccess(itemType, true);
                navigationDispatcher.showAddContent(listMenuFragment.getBaseActivity(), listMenuFragment.controller.node, itemType.isSpecial(), itemType.getNode(), listMenuFragment.controller.origin, 0);
                navigationDispatcher.unregisterController(listMenuFragment.controller);
            }
        }
        // The tree display is refreshed after every branch, including the team-tree one whose
        // server answer comes later. No refresh happens when there is no current activity.
        GLActivity gLActivity = (GLActivity) sessionManager.currentActivity;
        if (gLActivity == null) {
            return;
        }
        PearlTree currentTree = listMenuFragment.controller.node.getTree();
        ((TreeElementsController) gLActivity.scene.navigator.value).updateTree(currentTree);
    }

    /**
     * The target is a NavigationDispatcher whose secondary is the share controller. The assertion
     * checks that the ready node belongs to the tree that controller is building. The node and its
     * id are recorded, creation is marked finished and the screen is refreshed.
     */
    @Override
    public void onNodeReady(TreeNode treeNode, PearlTree pearlTree, NodeId nodeId) {
        SharePlacePearltreeForDocumentController sharePlacePearltreeController2 = (SharePlacePearltreeForDocumentController) ((NavigationDispatcher) this.target).secondary;
        Assertions.checkTrue(pearlTree == sharePlacePearltreeController2.pearltree);
        sharePlacePearltreeController2.source = treeNode;
        sharePlacePearltreeController2.pendingRequest = nodeId;
        sharePlacePearltreeController2.creating = false;
        sharePlacePearltreeController2.closed = true;
        sharePlacePearltreeController2.refreshCurrentActivity();
    }

    /**
     * Restores full opacity (255) and marks the holder dirty so the item is drawn again. The
     * failure is logged.
     */
    @Override
    public void onFailure() {
        TransformTarget transformTarget = (TransformTarget) this.target;
        transformTarget.resultHolder.setOpacity(255);
        transformTarget.resultHolder.dirty = true;
        PearlUtils.toLogString("closeAfterCreationFailure failed");
    }

    @Override
    public void onSuccess() {
        // Deletes the tree node held as the content of the target's ControllerNode cache.
        DeleteController.deleteNode((TreeNode) ((ControllerNode) ((TransformTarget) this.target).cache).content, true, null);
        PearlUtils.toLogString("closeAfterCreationFailure success");
    }

    /**
     * Blocks a navigation whose type and secondary node both equal the previous entry's.
     * Objects.equals makes two null secondary nodes count as equal. The entry is stored before
     * navigating, so each accepted call becomes the reference for the next one, and each call
     * registers a new listener for both navigation events.
     */
    public void navigate(NavigationEntry navigationEntry) {
        NavigationEntry previousEntry = (NavigationEntry) this.target;
        if (previousEntry != null && navigationEntry.type == previousEntry.type && Objects.equals(navigationEntry.secondaryNode, previousEntry.secondaryNode)) {
            PearlUtils.toLogString("Double navigation is blocked");
            return;
        }
        this.target = navigationEntry;
        Navigator navigator = SessionManager.instance.eventBus;
        NavigationListener navigationListener = new NavigationListener(this, 0);
        navigator.addListener("navigationEvent", navigationListener);
        navigator.addListener("navigationForbiddenEvent", navigationListener);
        navigator.navigate(navigationEntry);
    }

    @Override
    public void onFailure(JsonModel jsonModel, Exception exception) {
        // Each of these three methods wraps a follow-up task in a ToastRunnable together with the
        // model and passes it to the Crashes target's l. Only the follow-up task differs: this one
        // carries the exception.
        TaskDispatcher run = new TaskDispatcher(20, this, exception);
        ((Crashes) this.target).l(new ToastRunnable(this, jsonModel, run, 7));
    }

    @Override
    public void reportCrash(JsonModel jsonModel) {
        DeferredTask run = new DeferredTask(this, 16);
        ((Crashes) this.target).l(new ToastRunnable(this, jsonModel, run, 7));
    }

    @Override
    public void reportMessage(JsonModel jsonModel) {
        Dispatcher run = new Dispatcher(this, 21);
        ((Crashes) this.target).l(new ToastRunnable(this, jsonModel, run, 7));
    }

    // Handles unsigned integer EBML elements by element id.
    public void setElementValue(int id, long value) throws EbmlParseException {
        // Validation ids throw EbmlParseException for any unsupported value. The remaining ids
        // either store the value on the reader or on currentTrack, or map it to an internal code.
        // Values the mappings do not cover leave the field at the default set when the track
        // started.
        EbmlReader ebmlReader = (EbmlReader) this.target;
        // Id 20529 accepts only 0 and id 20530 accepts only 1. Any other value throws with the
        // value in the message.
        if (id != 20529) {
            if (id != 20530) {
                switch (id) {
                    case 131:
                        ebmlReader.currentTrack.trackType = (int) value;
                        return;
                    case 136:
                        ebmlReader.currentTrack.flagDefault = value == 1L;
                        return;
                    case 155:
                        ebmlReader.blockDuration = ebmlReader.scaleTimecode(value);
                        return;
                    case 159:
                        ebmlReader.currentTrack.channelCount = (int) value;
                        return;
                    case 176:
                        ebmlReader.currentTrack.width = (int) value;
                        return;
                    case 179: {
                        // Appends a scaled time to cueTimes, which must already exist from id
                        // 475249515. When size equals capacity, the array is copied to twice its
                        // length first, so a full list of 7 grows to 14 before the write.
                        LongList cueTimes = ebmlReader.cueTimes;
                        long time = ebmlReader.scaleTimecode(value);
                        int size = cueTimes.size;
                        long[] values = (long[]) cueTimes.values;
                        if (size == values.length) {
                            cueTimes.values = Arrays.copyOf(values, size * 2);
                        }
                        ((long[]) cueTimes.values)[cueTimes.size++] = time;
                        return;
                    }
                    case 186:
                        ebmlReader.currentTrack.height = (int) value;
                        return;
                    case 215:
                        ebmlReader.currentTrack.trackNumber = (int) value;
                        return;
                    case 231:
                        ebmlReader.clusterTimecode = ebmlReader.scaleTimecode(value);
                        return;
                    case 241:
                        // Only the first value after an element 187 start is appended. Later ones
                        // fall through to break and are ignored until the flag is cleared again.
                        if (!ebmlReader.seenCuePosition) {
                            LongList cueClusterPositions = ebmlReader.cueClusterPositions;
                            int size = cueClusterPositions.size;
                            long[] values = (long[]) cueClusterPositions.values;
                            if (size == values.length) {
                                cueClusterPositions.values = Arrays.copyOf(values, size * 2);
                            }
                            ((long[]) cueClusterPositions.values)[cueClusterPositions.size++] = value;
                            ebmlReader.seenCuePosition = true;
                            return;
                        }
                        break;
                    case 251:
                        ebmlReader.hasReferenceBlock = true;
                        return;
                    case 16980:
                        // The five checks below accept exactly one value, or 1 to 2 for the read
                        // version, and throw for anything else.
                        if (value != 3L) {
                            throw new EbmlParseException("ContentCompAlgo " + value + " not supported");
                        }
                        break;
                    case 17029:
                        if (value < 1L || value > 2L) {
                            throw new EbmlParseException("DocTypeReadVersion " + value + " not supported");
                        }
                        break;
                    case 17143:
                        if (value != 1L) {
                            throw new EbmlParseException("EBMLReadVersion " + value + " not supported");
                        }
                        break;
                    case 18401:
                        if (value != 5L) {
                            throw new EbmlParseException("ContentEncAlgo " + value + " not supported");
                        }
                        break;
                    case 18408:
                        if (value != 1L) {
                            throw new EbmlParseException("AESSettingsCipherMode " + value + " not supported");
                        }
                        break;
                    case 21420:
                        // Stored relative to the segment start. A value of 100 with
                        // segmentPosition 4000 gives 4100.
                        ebmlReader.seekEntryPosition = value + ebmlReader.segmentPosition;
                        return;
                    case 21432: {
                        // Stereo values are mapped: 0 stays 0, 1 becomes 2, 3 becomes 1 and 15
                        // becomes 3. Any other value leaves stereoMode at -1.
                        int mode = (int) value;
                        if (mode == 0) {
                            ebmlReader.currentTrack.stereoMode = 0;
                            return;
                        }
                        if (mode == 1) {
                            ebmlReader.currentTrack.stereoMode = 2;
                            return;
                        }
                        if (mode == 3) {
                            ebmlReader.currentTrack.stereoMode = 1;
                            return;
                        }
                        if (mode == 15) {
                            ebmlReader.currentTrack.stereoMode = 3;
                            return;
                        }
                        break;
                    }
                    case 21680:
                        ebmlReader.currentTrack.displayWidth = (int) value;
                        return;
                    case 21682:
                        ebmlReader.currentTrack.displayUnit = (int) value;
                        return;
                    case 21690:
                        ebmlReader.currentTrack.displayHeight = (int) value;
                        return;
                    case 21930:
                        ebmlReader.currentTrack.flagForced = value == 1L;
                        return;
                    case 22186:
                        ebmlReader.currentTrack.codecDelay = value;
                        return;
                    case 22203:
                        ebmlReader.currentTrack.seekPreRoll = value;
                        return;
                    case 25188:
                        ebmlReader.currentTrack.audioBitDepth = (int) value;
                        return;
                    case 2352003:
                        ebmlReader.currentTrack.defaultDuration = (int) value;
                        return;
                    case 2807729:
                        ebmlReader.timecodeScale = value;
                        return;
                    default:
                        // Ids not matched above fall into this second switch, which covers the
                        // colour fields.
                        switch (id) {
                            case 21945: {
                                // Range 1 maps to 2 and range 2 maps to 1. Other values leave
                                // colorRange at -1.
                                int range = (int) value;
                                if (range == 1) {
                                    ebmlReader.currentTrack.colorRange = 2;
                                    return;
                                }
                                if (range == 2) {
                                    ebmlReader.currentTrack.colorRange = 1;
                                    return;
                                }
                                break;
                            }
                            case 21946: {
                                // Transfer 1, 6 and 7 all give 3, while 16 gives 6 and 18 gives 7.
                                // For example, 6 fails the 16 and 18 checks, passes the 6-or-7
                                // check and reaches the assignment of 3. Other values leave -1.
                                int transfer = (int) value;
                                if (transfer != 1) {
                                    if (transfer == 16) {
                                        ebmlReader.currentTrack.colorTransfer = 6;
                                        return;
                                    }
                                    if (transfer == 18) {
                                        ebmlReader.currentTrack.colorTransfer = 7;
                                        return;
                                    }
                                    if (transfer != 6 && transfer != 7) {
                                        break;
                                    }
                                }
                                ebmlReader.currentTrack.colorTransfer = 3;
                                return;
                            }
                            case 21947: {
                                // The track is marked as having colour info before the mapping, so
                                // even unmapped primaries set the flag. 1 gives 1, 9 gives 6, and
                                // 4 to 7 give 2.
                                TrackInfo trackInfo = ebmlReader.currentTrack;
                                trackInfo.hasColorInfo = true;
                                int primaries = (int) value;
                                if (primaries == 1) {
                                    trackInfo.colorSpace = 1;
                                    return;
                                }
                                if (primaries == 9) {
                                    trackInfo.colorSpace = 6;
                                    return;
                                }
                                if (primaries == 4 || primaries == 5 || primaries == 6 || primaries == 7) {
                                    trackInfo.colorSpace = 2;
                                    return;
                                }
                                break;
                            }
                            case 21948:
                                // These overwrite the 1000 and 200 defaults set when the track
                                // started.
                                ebmlReader.currentTrack.maxContentLuminance = (int) value;
                                return;
                            case 21949:
                                ebmlReader.currentTrack.maxFrameAverageLuminance = (int) value;
                                return;
                            default:
                                break;
                        }
                        break;
                }
            } else if (value != 1L) {
                throw new EbmlParseException("ContentEncodingScope " + value + " not supported");
            }
        } else if (value != 0L) {
            throw new EbmlParseException("ContentEncodingOrder " + value + " not supported");
        }
    }

    /**
     * Kind 23 forwards to the GraphAnimation held as the TreeManager's tertiary. Every other kind
     * treats the target as a PearlTree and navigates to its owner, passing the owner id in both id
     * positions. The listener is added for both events before navigate is called.
     */
    @Override
    public void notifyEnd() {
        switch (this.kind) {
            case 23:
                ((GraphAnimation) ((TreeManager) this.target).tertiary).notifyEnd();
                return;
            default:
                PearlTree pearlTree = (PearlTree) this.target;
                NodeId ownerId = pearlTree.getOwnerId();
                NodeId ownerId2 = pearlTree.getOwnerId();
                Point2D point2D = new Point2D(8, 5);
                Navigator navigator = SessionManager.instance.eventBus;
                NodeDisplayTask eventAction = new NodeDisplayTask(point2D, 1);
                navigator.addListener("navigationEvent", eventAction);
                navigator.addListener("navigationForbiddenEvent", eventAction);
                navigator.navigate(c0_2.treeNavigation(4, ownerId, ownerId2, null, true));
                return;
        }
    }

    @Override
    public View getChildAt(int index) {
        return ((LayoutManagerHelper) this.target).getChildAt(index);
    }

    /**
     * An entity that is registered locally is hidden. Otherwise it is shown and the display is
     * logged. A null client does nothing.
     */
    @Override
    public void onAnimationEnd() {
        PurchaseReceiverManager purchaseReceiverManager = (PurchaseReceiverManager) this.target;
        Entity entity = (Entity) purchaseReceiverManager.client;
        if (entity != null) {
            if (purchaseReceiverManager.isLocalRegistered) {
                entity.setVisible(false);
                return;
            }
            entity.setVisible(true);
            PearlUtils.toLogString("displaySeparator");
        }
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPearlCreated(PearlAmf pearlAmf) {
    }

    /**
     * The cleaned name is set on the local UserSpaces first, so the user model built for the
     * request already carries it. The business cache is updated next, then setRealName runs with
     * the model and the name, and finally the name goes through the moderation check.
     */
    @Override
    public void onTextSave(EditTextInPlace editTextInPlace, String text) {
        PearlUtils.toLogString("onSaveEdition for real name");
        Object[] args = new Object[2];
        String name = TextCleaner.clean(text);
        UserSpaces userSpaces = (UserSpaces) this.target;
        userSpaces.displayName = name;
        AmfBridge amfBridge = CacheHolder.instance.userCache;
        args[0] = AmfBridge.toUserAmf(userSpaces);
        args[1] = name;
        amfBridge.getClass();
        android.support.v4.media.session.a_2.updateBusinessCache(new AmfStringUpdate(name, 0), "real name updated");
        C_2.D("setRealName", null, false).execute(args);
        ActionPolicy.checkForModeration(SessionManager.instance.currentActivity.getSupportFragmentManager(), name, null, null, null, 3);
    }

    @Override
    public int getChildStart(View view) {
        // Start edge of a child including its decoration and margin. Left 50, a left inset of 4
        // and a margin of 8 give 38.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
        return view.getLeft() - ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets.left - layoutParams.leftMargin;
    }

    @Override
    public int getParentEnd() {
        LayoutManagerHelper layoutManagerHelper = (LayoutManagerHelper) this.target;
        // Width minus right padding, so a width of 1080 with padding 24 gives 1056.
        return layoutManagerHelper.width - layoutManagerHelper.getPaddingRight();
    }

    @Override
    public void onUrlChanged(String url) {
        // Any URL containing "save" leaves the browser for the GL activity. Every other URL is
        // reported to the WebViewFragment.
        if (url.contains("save")) {
            ReturnToGLActivityAction.returnToGl();
            return;
        }
        ((WebViewFragment) this.target).onBrowserEvent();
    }

    @Override
    public int getChildEnd(View view) {
        // End edge of a child including its decoration and margin. Right 400, a right inset of 4
        // and a margin of 8 give 412.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerLayoutParams) view.getLayoutParams();
        return view.getRight() + ((RecyclerLayoutParams) view.getLayoutParams()).decorInsets.right + layoutParams.rightMargin;
    }

    /**
     * Each ready pearl gets its own request context. The page is docked only when a media manager
     * exists, and the share is marked ready, into the dropzone, either way.
     */
    @Override
    public void onPearlReady(OfflinePearl offlinePearl) {
        ContactListController pearlLoader = (ContactListController) this.target;
        // The same PendingState is stored on the loader and passed to the conversion, so the page
        // and the loader share one request context.
        PendingState pearlRequestContext = new PendingState();
        pearlLoader.requestContext = pearlRequestContext;
        EditablePage offlinePearlToUpload = PearlUtils.offlinePearlToUpload(offlinePearl, pearlRequestContext);
        pearlLoader.targetNode = offlinePearlToUpload;
        pearlLoader.pearlTree = SessionManager.instance.currentUser.getSpaceTree().getTree();
        VisualGraph visualGraph = SessionManager.instance.mediaManager;
        if (visualGraph != null) {
            visualGraph.renderer.addItem(offlinePearlToUpload);
            visualGraph.renderer.refreshItems(true);
        }
        // Both flags are set before refreshUi, so the refresh shows the share as ready and no
        // longer pending.
        pearlLoader.pending = false;
        pearlLoader.readyToShare = true;
        pearlLoader.refreshUi();
    }

    /**
     * Unlike onUrlChanged, a submitted URL always goes to the fragment whatever it contains.
     */
    @Override
    public void onUrlSubmitted(String url) {
        ((WebViewFragment) this.target).onBrowserEvent();
    }

    @Override
    public void onTimeout() {
        ((SharePlacePearltreeForDocumentController) ((NavigationDispatcher) this.target).secondary).onCreationFailed();
    }

    @Override
    public void dispatch(Navigator bus, LinkRouter resourceManager, SyncTask flow) {
        // The resolver gets all three collaborators and its pending flag before navigate runs.
        DestinationResolver resolver = (DestinationResolver) this.target;
        resolver.pending = true;
        resolver.navigator = bus;
        resolver.sessionKey = resourceManager;
        resolver.callback = flow;
        resolver.navigate();
    }

    @Override
    public void onFailed() {
        // Kind 6 does nothing and kind 13 marks the ContactListController as failed and refreshes
        // it. Every other kind reports a creation failure to the share controller.
        switch (this.kind) {
            case 6:
                break;
            case 13: {
                ContactListController pearlLoader = (ContactListController) this.target;
                pearlLoader.pending = false;
                pearlLoader.failed = true;
                pearlLoader.refreshUi();
                break;
            }
            default:
                ((SharePlacePearltreeForDocumentController) ((NavigationDispatcher) this.target).secondary).onCreationFailed();
                return;
        }
    }

    public ActionDispatcher duplicate() {
        // The result is whatever the wrapped ActionDispatcher in target returns.
        return ((ActionDispatcher) this.target).duplicate();
    }

    @Override
    public boolean matches(MedalType medalType) {
        ((TreeButtonModel) this.target).getClass();
        return medalType.ordinal() == 11;
    }

    @Override
    public int hashCode() {
        // Kind 7, as built by the no-arg constructor, takes its hash from the wrapped dispatcher.
        switch (this.kind) {
            case 7:
                return ((ActionDispatcher) this.target).hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override
    public String toString() {
        // Only kind 0 reports the class name. Every other kind uses Object's default text.
        switch (this.kind) {
            case 0:
                return ActionDispatcher.class.getName();
            default:
                return super.toString();
        }
    }

    public ActionDispatcher(CustomizeBackgroundAlphaFragment customizeBackgroundAlphaFragment, ImageView imageView) {
        // Builds a kind 6 instance, under which onFailed does nothing, with the fragment as the
        // target for onSuccess.
        this(6);
        this.target = customizeBackgroundAlphaFragment;
    }

    /**
     * General form: any target paired with the kind that selects the branch it needs.
     */
    public ActionDispatcher(Object obj, int kind) {
        this(kind);
        this.target = obj;
    }

    /**
     * Leaves target null. Every other constructor sets it after calling this one.
     */
    public ActionDispatcher(int kind) {
        this.kind = kind;
    }
}
