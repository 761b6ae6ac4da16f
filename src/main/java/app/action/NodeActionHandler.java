/*
 * Turns one chosen node action into the screen, dialog, request or deletion that carries it out.
 * performAction first finds the target node, which is the explicit node or else the controller's
 * current node. It tracks the action and checks its access level, then switches on the action's
 * ordinal. Most branches push a fragment controller or info panel through the session's
 * NavigationDispatcher and return. Whether a NodeInfoController was supplied decides the mode
 * numbers, the ActionList defaults and the display mode used. Ordinals 68 and 69 pass the work on
 * to fallbackAction, and performAlternateAction only handles ordinals 29 and 87 itself.
 */
package app.action;

import ui.unfollow.UnfollowFragment;

import treetasks.TreeTask;

import teamup.TeamUpListener;

import app.team.TeamMembersFragment;

import app.team.CandidateNavigator;


import amf.service.AmfBridge;

import remote.Responder;

import policy.ConnectPolicy;

import navigation.AliasRequestCallback;

import app.move.MoveController;

import app.loader.TaskDispatcher;
import app.actions.ActionCallback;

import app.picks.PicksListController;

import app.activity.BaseFragmentActivity;
import app.archive.ArchiveController;
import app.assertions.Assertions;
import app.avatar.CustomizeBackgroundAlphaController;
import app.avatar.CustomizeBackgroundController;
import app.avatar.DisplayMode;
import app.avatar.UploadTarget;
import app.profile.ProfileFragment;
import app.actions.CommentsFragment;
import app.connect.ConnectController;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import app.core.PreferenceStore;
import core.Services;
import app.core.SessionManager;
import app.customize.EditorialCustomizer;
import app.customize.SectionEditorFragment;
import app.customize.TitleCustomizer;
import app.customize.ZoomCustomizer;
import app.delete.DeleteController;
import app.pincode.ConfirmDialog;
import dismiss.DismissHandler;
import panel.ReturnToGLActivityAction;
import app.editor.NodeInfoController;
import app.editor.NodeInfoFragment;
import app.externalservices.ExternalServiceAuthenticator;
import app.ui.ViewUtils;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.navigation2.Navigator;
import nodeinfo.NodeInfo;
import paging.NavigationParams;
import app.util2.AppUtils;
import app.fragments.ChangePrivacyForbiddenController;
import app.fragments.ChangePrivacyMoveController;
import app.fragments.MakePrivateLauncher;
import app.promo.ClientPromoDialog;
import app.promo.ViewActionListener;
import app.selector.SpaceSelectionController;
import app.resource.SharePanelController;
import app.state.UserSpaces;
import teamhistory.TeamHistoryController;
import tracking.TrackingEvent;
import app.tree.AssociationRef;
import app.tree.AssociationUser;
import app.tree.DecisionNode;
import app.tree.EditablePage;
import app.tree.ItemType;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.NoteHolder;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.customize2.CustomizeKind;
import app.notification2.TreeInfoScreen;
import app.database.PearlUtils;
import actions.Action;
import actions.ActionList;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import com.lansano.api.amf.mobile.DecisionInfoAmf;
import com.lansano.api.amf.note.MyNetworkItemAmf;
import com.lansano.api.amf.note.NotifAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.nodeinfo.viewpager.NodeInfoViewPager;
import com.lansano.pearldroid.ui.velnolix.customizetree.CustomizeTreeDealer;
import com.lansano.pearldroid.ui.velnolix.customizetree.CustomizeTreeModel;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;

/**
 * Each constructor sets one of controller and fallbackAction and leaves the other null, so a
 * handler runs either in controller mode or with a fallback action.
 */
public final class NodeActionHandler extends ActionHandler {
    /**
     * May be null. Both perform methods then use controller.currentNode(), so a null node needs a
     * non-null controller.
     */
    public final TreeNode node;
    public final NodeAction action;
    /**
     * A non-null value turns on controller mode (controllerI in performAction). Most branches then
     * pass mode 1 and ActionList.defaults() instead of 2 or 3 and ActionList.empty().
     */
    public final NodeInfoController controller;
    /**
     * Read only by ordinals 68 and 69, which hand the real work to this action.
     */
    public final NodeAction fallbackAction;

    /**
     * With no controller, performAction runs in non-controller mode and needs a non-null node,
     * since no controller is left to fall back on.
     */
    public NodeActionHandler(NodeAction action, TreeNode node, NodeAction fallbackAction) {
        this.action = action;
        this.node = node;
        this.controller = null;
        this.fallbackAction = fallbackAction;
    }

    /**
     * Binds the handler to an info controller. fallbackAction stays null, so ordinals 68 and 69
     * are meant for the other constructor.
     */
    public NodeActionHandler(NodeAction action, TreeNode node, NodeInfoController controller) {
        this.action = action;
        this.node = node;
        this.controller = controller;
        this.fallbackAction = null;
    }

    /**
     * Builds a space selection from the member action, call mode and start node. A mode of 0 keeps
     * the controller's own selectedKind, and any other value overrides it. resolveSpace then runs
     * with the given animation parameters, which may be null (ordinals 70–73 pass null).
     */
    public static void runAction(BaseFragmentActivity activity, int memberAction, int callMode, TreeNode startNode, int mode, ActionList animParams) {
        SpaceSelectionController spaceSelectionController = new SpaceSelectionController(memberAction, callMode, startNode);
        if (mode != 0) {
            spaceSelectionController.selectedKind = mode;
        }
        spaceSelectionController.resolveSpace(activity, animParams);
    }

    @Override
    public final void performAction(BaseFragmentActivity firstActivity) {
        // Tracking happens before the access check, so actions that are then refused are still
        // tracked.
        PearlUtils.runTrackable(action);
        SessionManager sessionManager = SessionManager.instance;
        NavigationDispatcher dispatcher = sessionManager.executor;
        // Same executor as dispatcher. Only ordinal 42 uses this name, both for its info panel and
        // for the conversion task.
        NavigationDispatcher taskDispatcher4 = sessionManager.executor;
        // Its color range is checked by ordinals 41, 52 and 53, which show the premium promo
        // instead of moving when the range is full.
        ExternalServiceAuthenticator externalServiceAuthenticator = sessionManager.storageCounter;
        NodeInfoController sourceController = controller;
        TreeNode targetNode;
        // An explicit node always wins over the controller's current node.
        if (node == null) {
            targetNode = sourceController.currentNode();
        } else {
            targetNode = node;
        }

        PearlUtils.toLogString("performing action", action, "with controller", sourceController);
        // Any access level other than 1 is refused. The picker fragment opens with 6 and 1 and no
        // branch of the switch runs.
        if (AppUtils.getAccessLevel(targetNode, action) != 1) {
            PearlUtils.toLogString("User cannot afford this action. Redirecting to premium page.");
            dispatcher.showPickerFragment(6, 1, firstActivity);
            return;
        }
        // With a controller this becomes true and controllerModeVal becomes 1. Without one,
        // controllerModeVal stays 3, which only ordinals 5–8 and 75 use.
        boolean controllerI = sourceController != null;
        int controllerModeVal = 3;
        if (controllerI) {
            controllerModeVal = 1;
        }
        // The model may be null. associationUser then stays null, and ordinals 41, 48, 76 and 77
        // check it before use. A non-null associationUser therefore always comes with a non-null
        // model.
        PearlTree model = targetNode.getModel();
        AssociationUser associationUser = null;
        if (model != null) {
            associationUser = targetNode.getModel().getOwnerAccount();
        }
        // Local constants: velnoLix (star displayer) is the display mode without a controller and
        // reader with one. otherMode is the call mode of the second action in the pairs 58/60,
        // 59/61, 70/72 and 71/73.
        UploadTarget avatarAndBackground = UploadTarget.TREE_AVATAR_AND_BACKGROUND;
        int defaultMode = 2;
        DisplayMode velnoLix = DisplayMode.STAR_DISPLAYER;
        DisplayMode reader = DisplayMode.READER;
        int otherMode = 2;
        // Cases are NodeAction ordinals.
        switch (action.ordinal()) {
            // prepare() runs before the archive node is set, and the controller is pushed only
            // after both steps.
            case 0: {
                ArchiveController archiveController = new ArchiveController("ArchiveFragment");
                archiveController.prepare();
                archiveController.archive = targetNode;
                dispatcher.pushFragmentController(firstActivity, archiveController);
                return;
            }
            // Ordinals 1, 2 and 3 open the same ProfileFragment on the resolved pearl and node.
            // They differ only in the last argument, which equals the ordinal.
            case 1: {
                PearlTree tree = TreeInfoScreen.resolvePearl(targetNode);
                dispatcher.pushFragmentController(firstActivity, new ProfileFragment(1, tree, targetNode, null, 1));
                return;
            }
            case 2: {
                PearlTree tree = TreeInfoScreen.resolvePearl(targetNode);
                dispatcher.pushFragmentController(firstActivity, new ProfileFragment(1, tree, targetNode, null, 2));
                return;
            }
            case 3: {
                PearlTree tree = TreeInfoScreen.resolvePearl(targetNode);
                dispatcher.pushFragmentController(firstActivity, new ProfileFragment(1, tree, targetNode, null, 3));
                return;
            }
            case 4: {
                // Only a tree pearl or a RootNode yields a tree; any other node opens the
                // section editor with null.
                PearlTree tree = targetNode instanceof app.tree.AbstractNoteNode ? ((app.tree.AbstractNoteNode) targetNode).getTree()
                        : targetNode instanceof RootNode ? targetNode.tree : null;
                dispatcher.pushFragmentController(firstActivity, new SectionEditorFragment(tree));
                return;
            }
            // Four ordinals share the annotation fragment. With a controller it gets mode 1 and
            // default actions, without one mode 3 and empty actions.
            case 5:
            case 6:
            case 7:
            case 8:
                dispatcher.showAnnotationFragment(controllerModeVal, targetNode, controllerI ? ActionList.defaults() : ActionList.empty(), firstActivity);
                return;
            // Unlike most branches, the edit fragment always gets mode 1 and default actions,
            // whether or not a controller is present.
            case 9:
                dispatcher.showEditFragment(1, targetNode, ActionList.defaults(), firstActivity);
                return;
            case 10: {
                AmfBridge connectionService = Services.instance.connectionService;
                Object[] params = new Object[2];
                UserSpaces currentUser = sessionManager.currentUser;
                params[0] = currentUser.key;
                // The target must be a SpaceProvider. The request goes out for the user owning the
                // tree (by his key), and its result is not awaited before the info page is pushed.
                NodeId userRootTreeId = ((SpaceProvider) targetNode).getTree().getOwnerAccount().getUserRoot().key;
                params[1] = userRootTreeId;
                C_2.D("requestConnectionOnUserRoot", new ActionCallback(userRootTreeId, currentUser, 15, false), false).execute(params);
                // The info page animates from the node's on-screen position. The visible flag is
                // set before the list is handed to NodeInfo.
                ActionList infoPageAnim = ActionList.of(ViewUtils.getAnimationPosition(targetNode), 0);
                infoPageAnim.visible = true;
                // Defaults to the node's display title. A DecisionNode replaces it with the login
                // from item, notif and user when every link is non-null. If any link is missing,
                // for example a notif with no user, the item title is used instead.
                String requesterUser = ViewUtils.getDisplayTitle(firstActivity.getResources(), targetNode);
                if (targetNode instanceof DecisionNode) {
                    DecisionNode decisionNode = (DecisionNode) targetNode;
                    String itemTitle = ViewUtils.getItemTitle(decisionNode);
                    MyNetworkItemAmf networkItem = decisionNode.item;
                    NotifAmf notif;
                    UserAmf user;
                    String login;
                    if (networkItem != null && (notif = networkItem.notif) != null && (user = notif.user) != null) {
                        login = user.login;
                    } else {
                        login = null;
                    }
                    requesterUser = login != null ? login : itemTitle;
                }
                // The resolved requester name is formatted into the message string, so the info
                // page names the person involved.
                NodeInfo nodeInfo = new NodeInfo(firstActivity.getString(2131624278), firstActivity.getString(2131624275, requesterUser), 2131165838, null, infoPageAnim);
                dispatcher.pushFragmentController(firstActivity, new nodeinfo.NodeInfoController(targetNode, nodeInfo));
                // Besides pushing the info page, the action also navigates to
                // MY_ACTIVITY_NAVIGATION with page params 1.
                NavigationEntry entry = new NavigationEntry(NavigationType.MY_ACTIVITY_NAVIGATION);
                entry.params = new NavigationParams(1);
                sessionManager.eventBus.navigate(entry);
                return;
            }
            case 11:
                dispatcher.showRequestsFragment();
                return;
            // These four ordinals defer the work to the GL activity through a DeferredNodeAction
            // built from the node alone. Ordinal 43 also passes this handler.
            case 12:
            case 32:
            case 38:
            case 56:
                ReturnToGLActivityAction.launchReturnToGl(new DeferredNodeAction(targetNode));
                return;
            case 13: {
                // Edition starts in place only when there is a controller and the lookup on it
                // gives a non-null result. Otherwise a TitleCustomizer is pushed and told whether
                // a controller exists.
                if (sourceController != null && android.support.v4.media.session.a_2.editManager(sourceController) != null) {
                    android.support.v4.media.session.a_2.editManager(sourceController).startEdition();
                    return;
                }
                dispatcher.pushFragmentController(firstActivity, new TitleCustomizer(targetNode, controllerI));
                return;
            }
            // The cast needs the target to implement EditablePage. Any other node type throws
            // ClassCastException here.
            case 14:
            case 15:
            case 28:
            case 29:
                C_2.openPageEditor(2, (EditablePage) targetNode, firstActivity);
                return;
            case 16: {
                // The alpha is set to -1 and the source bitmap cleared before the push, so the
                // customizer starts from these values rather than from any earlier ones.
                CustomizeBackgroundAlphaController alphaController = new CustomizeBackgroundAlphaController("CustomizeBackgroundAlphaFragment", ActionList.empty());
                alphaController.alpha = -1;
                alphaController.sourceBitmap = null;
                alphaController.node = targetNode;
                dispatcher.pushFragmentController(firstActivity, alphaController);
                return;
            }
            case 17: {
                // displayMode is only used on the controller path, where it is always reader.
                // Without a controller the background controller is pushed directly.
                DisplayMode displayMode = controllerI ? reader : velnoLix;
                if (!controllerI) {
                    dispatcher.pushFragmentController(firstActivity, new CustomizeBackgroundController(targetNode));
                    return;
                }
                // With a controller and a model holding a pending change, the star displayer opens
                // with a CUSTOMIZE_BACKGROUND model. Otherwise the same background controller is
                // used as in the non-controller case. The model must be non-null here.
                if (targetNode.getModel().hasPendingChange()) {
                    dispatcher.showVelnoLix(firstActivity,
                            new CustomizeTreeModel(CustomizeKind.CUSTOMIZE_BACKGROUND, targetNode),
                            new CustomizeTreeDealer(displayMode, targetNode),
                            null, true);
                    return;
                }
                dispatcher.pushFragmentController(firstActivity, new CustomizeBackgroundController(targetNode));
                return;
            }
            case 18: {
                // EditorialCustomizer gets mode 1 with a controller and 2 without.
                int mode = controllerI ? 1 : defaultMode;
                dispatcher.pushFragmentController(firstActivity, new EditorialCustomizer(mode, targetNode));
                return;
            }
            case 19:
                // asPageNode() must be non-null for this ordinal. The not-ready warning appears
                // only when the URL is valid and the upload is still running (UPLOADING_NOTE,
                // UPLOADING_DOCUMENT or isUploading). A valid URL with a finished upload, or an
                // invalid URL, goes on to the image customizer.
                if (PageModel.isValid(targetNode.asPageNode().model.url)) {
                    PageModel page = targetNode.asPageNode().model;
                    if (ItemType.UPLOADING_NOTE.equals(page.uploadState) || page.isUploading() || ItemType.UPLOADING_DOCUMENT.equals(page.uploadState)) {
                        c0_2.openInfoPanel(dispatcher, targetNode,
                                new NodeInfo(firstActivity.getString(2131624312), firstActivity.getString(2131624695), 2131165908,
                                        "IMAGE_NOT_READY_WARNING", null), firstActivity);
                        return;
                    }
                }
                // The target here is PEARL, unlike the tree and user targets of ordinals 21–26.
                dispatcher.showCustomizeImage(firstActivity, (EditablePage) targetNode, controllerI ? reader : velnoLix, UploadTarget.PEARL);
                return;
            case 21:
                // reader is overwritten only inside this branch, so without a controller the
                // display mode is the star displayer. From there the flow matches ordinal 17, with
                // CUSTOMIZE_IMAGE and the image customizer in place of the background screens.
                if (!controllerI) {
                    reader = velnoLix;
                }
                if (!controllerI) {
                    dispatcher.showCustomizeImage(firstActivity, targetNode, reader, avatarAndBackground);
                    return;
                }
                if (targetNode.getModel().hasPendingChange()) {
                    dispatcher.showVelnoLix(firstActivity,
                            new CustomizeTreeModel(CustomizeKind.CUSTOMIZE_IMAGE, targetNode),
                            new CustomizeTreeDealer(reader, targetNode),
                            null, true);
                    return;
                }
                dispatcher.showCustomizeImage(firstActivity, targetNode, reader, avatarAndBackground);
                return;
            case 22:
                // Same display-mode rule as the other image ordinals, with the user's avatar as
                // upload target.
                dispatcher.showCustomizeImage(firstActivity, targetNode, controllerI ? reader : velnoLix, UploadTarget.USER_AVATAR);
                return;
            case 23: {
                ZoomCustomizer zoomCustomizer = new ZoomCustomizer("CustomizeZoomFragment", ActionList.empty());
                zoomCustomizer.zoomLevel = 0;
                zoomCustomizer.node = targetNode;
                dispatcher.pushFragmentController(firstActivity, zoomCustomizer);
                return;
            }
            case 24:
            case 25:
                // Without a controller, the menu is closed before the customizer opens.
                if (!controllerI) {
                    dispatcher.getMenu().close();
                }
                // CUSTO_BACKGROUND_AND_IMAGE picks TREE_BACKGROUND_AND_AVATAR. The other ordinal
                // of the pair uses TREE_AVATAR_AND_BACKGROUND.
                dispatcher.showCustomizeImage(firstActivity, targetNode, controllerI ? reader : velnoLix,
                        action == NodeAction.CUSTO_BACKGROUND_AND_IMAGE ? UploadTarget.TREE_BACKGROUND_AND_AVATAR : avatarAndBackground);
                return;
            case 26:
                if (!controllerI) {
                    dispatcher.getMenu().close();
                }
                // Avatar-only variant of ordinals 24 and 25, with the same menu rule.
                dispatcher.showCustomizeImage(firstActivity, targetNode, controllerI ? reader : velnoLix, UploadTarget.TREE_AVATAR_ONLY);
                return;
            case 27: {
                if (!controllerI) {
                    dispatcher.getMenu().close();
                }
                // Pushes the background controller like ordinal 17 does without a controller, but
                // after closing the menu.
                dispatcher.pushFragmentController(firstActivity, new CustomizeBackgroundController(targetNode));
                return;
            }
            case 30:
            case 31: {
                // State 9 on a tree that is not a team tree shows a warning whose primary action
                // continues through a ClickHandler; state 8 opens the node fragment with
                // addChild set. The target must be a tree pearl.
                int teamUpState = c0_2.teamRequestType(targetNode);
                boolean teamTree = ((app.tree.AbstractNoteNode) targetNode).getTree().isTeamTree();
                if (teamUpState == 9 && !teamTree) {
                    NodeInfo nodeInformation = new NodeInfo(firstActivity.getString(2131624507), firstActivity.getString(2131624506), 2131165514,
                            "TEAM_UP_WARNING", ActionList.defaults());
                    // The ClickHandler gets this handler, the dispatcher, the activity and the
                    // state, which is always 9 on this path.
                    nodeInformation.setPrimaryAction(firstActivity.getString(2131624505), new ClickHandler(this, dispatcher, firstActivity, teamUpState));
                    dispatcher.pushFragmentController(firstActivity, new nodeinfo.NodeInfoController(targetNode, nodeInformation));
                    return;
                }
                // Any state other than 9 on a non-team tree reaches here, including 9 on a team
                // tree. For example state 9 on a team tree gives addChild false, and state 8 gives
                // true. The controller field is passed as it is and may be null.
                boolean addChild = teamUpState == 8;
                dispatcher.showNodeFragment(firstActivity, controller, teamUpState, addChild, false);
                return;
            }
            case 33:
                // Returns to the GL activity with no deferred action, unlike ordinals 12 and 43.
                ReturnToGLActivityAction.returnToGl();
                return;
            case 34:
            case 50:
            case 51: {
                // When the check on the node holds, only the premium promo is shown and no connect
                // screen opens.
                if (android.support.v4.media.session.a_2.S(targetNode)) {
                    ClientPromoDialog.showPremiumPromo(firstActivity, false);
                    return;
                }
                ActionList actions = ActionList.defaults();
                // The owner id comes from the model when there is one, else null. The display name
                // is always taken from the node.
                FragmentController connectController = new ConnectController(1, targetNode.getModel() != null ? targetNode.getModel().getOwner().getOwnerId() : null, targetNode.getDisplayName());
                // A type-2 action brings an extra type-4 action with it.
                boolean hasType2 = false;
                // The whole set is scanned, but the extra action is added after the loop, so at
                // most one type-4 action is ever added.
                for (Action item : (HashSet<Action>) actions.items) {
                    hasType2 |= item.type == 2;
                }
                if (hasType2) {
                    Action extra = new Action(4);
                    extra.iconId = 2131231185;
                    actions.add(extra);
                }
                connectController.setActions(actions);
                dispatcher.pushFragmentController(firstActivity, connectController);
                return;
            }
            case 35: {
                // When connecting is allowed and the model needs an alias, the alias is only
                // requested here. Nothing is shown until AliasRequestCallback, holding the
                // activity, node and default actions, gets the result.
                if (ConnectPolicy.canConnect(targetNode)) {
                    if (targetNode.getModel().needsAlias()) {
                        ActionList actions = ActionList.defaults();
                        AmfBridge aliasService = Services.instance.aliasService;
                        Object[] params = {targetNode.getModel().getAssociationId()};
                        AliasRequestCallback aliasCallback = new AliasRequestCallback(firstActivity, targetNode, actions);
                        Responder responder = new Responder();
                        responder.delegate = aliasCallback;
                        C_2.D("getAliasInMyAccount", responder, false).execute(params);
                        return;
                    }
                    // Connecting is allowed and no alias is needed, so the edit fragment opens
                    // directly with mode 1.
                    dispatcher.showEditFragment(1, targetNode, ActionList.defaults(), firstActivity);
                    return;
                }
                // When connecting is not allowed, the node info built by C_2.teamRequestInfo is shown instead.
                NodeInfo info = C_2.teamRequestInfo(firstActivity, targetNode, ActionList.defaults());
                dispatcher.pushFragmentController(firstActivity, new nodeinfo.NodeInfoController(targetNode, info));
                return;
            }
            case 36: {
                DecisionNode decisionNode = (DecisionNode) targetNode;
                DecisionInfoAmf decisionInfo = decisionNode.decisionInfo;
                TreeAmf tree = decisionNode.item.treeRef.tree;
                boolean otherTeam;
                // otherTeam is true whenever the tree's owner id differs from its tree id.
                if (tree.ownerId != tree.treeId) {
                    otherTeam = true;
                } else {
                    otherTeam = false;
                }
                DecisionClickListener listener = new DecisionClickListener(this, decisionInfo, decisionNode, otherTeam, firstActivity, dispatcher, targetNode);
                // With no other team, the listener runs at once. Otherwise the same listener
                // becomes the warning's primary action, so the decision runs only after the user
                // confirms.
                if (!otherTeam) {
                    listener.onClick(null);
                    return;
                }
                NodeInfo nodeInformation = new NodeInfo(firstActivity.getString(2131624507), firstActivity.getString(2131624506), 2131165514,
                        "TEAM_UP_WARNING", ActionList.defaults());
                nodeInformation.setPrimaryAction(firstActivity.getString(2131624505), listener);
                dispatcher.pushFragmentController(firstActivity, new nodeinfo.NodeInfoController(targetNode, nodeInformation));
                return;
            }
            case 37: {
                // A team owner with other members gets a warning whose primary action is a
                // TeamUpListener. Its DismissHandler(10) is attached as the info's callbacks.
                if (targetNode.getModel() != null && targetNode.getModel().getOwnerAccount() != null
                        && targetNode.getModel().getOwnerAccount().isTeam() && targetNode.getModel().getOwnerAccount().hasOtherMembers()) {
                    NodeInfo info = new NodeInfo(firstActivity.getString(2131624857), firstActivity.getString(2131624856), 2131165514,
                            "TEAM_UP_WARNING", null);
                    info.setPrimaryAction(firstActivity.getString(2131624855), new TeamUpListener(targetNode, dispatcher, firstActivity));
                    info.callbacks = new DismissHandler(10);
                    c0_2.openInfoPanel(dispatcher, targetNode, info, firstActivity);
                    return;
                }
                // From here the code dereferences the model and its owner account directly, so
                // both must be non-null.
                PearlTree currentTree = targetNode.getModel();
                PearlTree ownerTree = currentTree.getOwnerAccount().dispatcher.getTreeByPearlId(currentTree.getAssociationId());
                RootNode rootNode = currentTree.getRootNode();
                // The owner account's tree for this association id wins when it exists and differs
                // from the current tree. Otherwise a DecisionNode copies its item's tree title
                // onto the current root node and its tree before the root is shown.
                if (ownerTree != null && ownerTree != currentTree) {
                    rootNode = ownerTree.getRootNode();
                } else if (targetNode instanceof DecisionNode) {
                    String title = rootNode.title = ((DecisionNode) targetNode).item.treeRef.tree.title;
                    rootNode.tree.setTitle(title);
                }
                dispatcher.showNodeControllerFragment(firstActivity, rootNode, 1, ActionList.defaults());
                return;
            }
            case 39:
                if (controllerI) {
                    // The preference defaults to false. When it is set, the node is deleted at
                    // once with the controller and no confirmation appears.
                    if ((Boolean) PreferenceStore.getValue(Boolean.FALSE, "DONT_NOTIFY_DELETE")) {
                        DeleteController.deleteNode(targetNode, true, sourceController);
                        return;
                    }
                    NodeInfoFragment frag = (NodeInfoFragment) sourceController.getFragment();
                    // The pager is torn down only when the fragment exists and is ready. Otherwise
                    // the failure is logged, and the delete fragment is shown in both cases.
                    if (frag != null && frag.isReady()) {
                        PearlUtils.toLogString("dropViewPager");
                        View v = (ViewGroup) frag.getView();
                        ControlledFragment currentFragment = sourceController.getFragment();
                        NodeInfoViewPager vp_origine;
                        if (currentFragment != null) {
                            vp_origine = ((NodeInfoFragment) currentFragment).viewPager;
                        } else {
                            vp_origine = null;
                        }
                        // The pager is detached in full. The page-change listener, adapter and
                        // child views go first. Then the view found by id is removed from its
                        // parent, and the fragment's pagerAdapter field is cleared.
                        vp_origine.setOnPageChangeListener(null);
                        vp_origine.setAdapter(null);
                        vp_origine.removeAllViews();
                        View vp_copy = v.findViewById(2131231411);
                        ((ViewGroup) vp_copy.getParent()).removeView(vp_copy);
                        // now clean the adapter
                        PearlUtils.toLogString("setPagerAdapter", null);
                        frag.pagerAdapter = null;
                    } else {
                        PearlUtils.logTagged("unable to drop view pager");
                    }
                    dispatcher.showDeleteFragment(firstActivity, sourceController, false);
                    return;
                }
                // Without a controller the node is deleted at once, with no confirmation and no
                // controller.
                DeleteController.deleteNode(targetNode, true, null);
                return;
            case 40:
            case 81:
                // Without a controller, the current fragment is popped. The break then leaves the
                // switch, and the method ends.
                if (!controllerI) {
                    dispatcher.popBackFragment(false);
                }
                break;
            case 41: {
                // Checked in order. First, a team owner whose association is inactive, when the
                // model's user is not the author, shows info 17. Next, a team-owned association
                // root opens its root node instead. Then a full color range shows the promo.
                // Otherwise MoveController starts with kind 2.
                if (associationUser != null && associationUser.isTeam() && !associationUser.association.isActive() && !model.isAuthor()) {
                    dispatcher.showInfoFragment(firstActivity, targetNode, 17);
                    return;
                }
                if (associationUser != null && associationUser.isTeam() && targetNode.getModel().isAssociationRoot()) {
                    dispatcher.showNodeControllerFragment(firstActivity, targetNode.getModel().getRootNode(), controllerI ? 1 : defaultMode, ActionList.defaults());
                    return;
                }
                if (externalServiceAuthenticator.getColorRange().isFull()) {
                    ClientPromoDialog.showPremiumPromo(firstActivity, false);
                    return;
                }
                int mode = controllerI ? 1 : 2;
                dispatcher.pushFragmentController(firstActivity, new MoveController(targetNode, mode, 2, null));
                return;
            }
            case 42: {
                final PearlTree selectedParentTree = targetNode.getModel();
                // The pearl count of the parent tree's child list is added to its own child count
                // in the limit check below.
                int pearlChild = selectedParentTree.getChildList().getPearls().count();
                // a section may not hold more than 250 children
                if (selectedParentTree.countChildren() + pearlChild - 1 > 250) {
                    ActionList actionList = controllerI ? ActionList.defaults() : ActionList.empty();
                    String title = firstActivity.getString(2131624186);
                    String content = firstActivity.getString(2131624147);
                    NodeInfo info = new NodeInfo(title, content, 2131165468, null, actionList);
                    // The panel cannot be dismissed and uses mode 2, and the action stops there
                    // without converting.
                    info.dismissable = false;
                    info.mode = 2;
                    c0_2.openInfoPanel(taskDispatcher4, targetNode, info, firstActivity);
                    PearlUtils.toLogString("parent would be full...");
                    return;
                }
                // Conversion runs through app.dispatch.TaskDispatcher kind 4 on the parent tree.
                taskDispatcher4.removeAllFragmentsWithListener(new app.dispatch.TaskDispatcher(4, sessionManager, selectedParentTree));
                PearlUtils.toLogString("transforming into section...");
                return;
            }
            case 43:
                // Unlike ordinals 12, 32, 38 and 56, the deferred action also carries this
                // handler.
                ReturnToGLActivityAction.launchReturnToGl(new DeferredNodeAction(this, targetNode));
                return;
            case 44:
                // Tracks the promo click as a second event, on top of the action tracked at the
                // start, and then opens the same picker as a refused action.
                PearlUtils.runTrackable(TrackingEvent.PROMO_CLICKED_IN_STAR_DISPLAYER);
                sessionManager.executor.showPickerFragment(6, 1, firstActivity);
                return;
            case 45:
            case 46: {
                ActionList actions;
                if (controllerI) {
                    actions = ActionList.defaults();
                } else {
                    actions = ActionList.empty();
                }
                // The set of items is taken from the chosen ActionList before any type-4 action is
                // added to it further down.
                HashSet<Action> actionSet = actions.items;
                // callMode is 1 with a controller and 2 without. It goes to every privacy screen
                // and callback below.
                int callMode;
                if (controllerI) {
                    callMode = 1;
                } else {
                    callMode = 2;
                }
                // Resolved the same way as targetNode: the explicit node, else the controller's
                // current node.
                TreeNode n = node == null ? sourceController.currentNode() : node;
                NavigationDispatcher executor = sessionManager.executor;
                PearlTree realTree = TreeInfoScreen.resolvePearl(n);
                boolean isPremium = sessionManager.currentUser.isPremium();
                // A shared tree goes one of three ways. A current team tree is reloaded with a
                // callback for mode 0. A tree that is not hosted is made private or moved. A
                // hosted tree gets the forbidden screen.
                if (realTree.isShared()) {
                    if (realTree.isCurrentTeamTree()) {
                        PrivacyChangeCallback privacyCallback = new PrivacyChangeCallback(realTree, executor, firstActivity, n, callMode, 0);
                        AmfBridge treeService = Services.instance.treeService;
                        treeService.loadTree(realTree.getTreeId(), privacyCallback, false);
                        return;
                    }
                    if (!realTree.isHosted()) {
                        // When the parent note exists and is not shared, privacy is applied
                        // locally with a first argument of false and the add-content screen opens.
                        // Otherwise a move is offered through ChangePrivacyMoveController.
                        if (realTree.treeNodes.getParentNote() != null && !realTree.treeNodes.getParentNote().isShared()) {
                            realTree.applyPrivacy(false, true, true);
                            executor.showAddContent(firstActivity, n, false, null, callMode, 0);
                            return;
                        }
                        executor.pushFragmentController(firstActivity, new ChangePrivacyMoveController(n, null));
                        return;
                    }
                    // A shared, hosted tree cannot change privacy here. The forbidden screen gets
                    // the same type-2 to type-4 action rule as the connect branch.
                    FragmentController privacyController = new ChangePrivacyForbiddenController(callMode, n);
                    boolean hasType2 = false;
                    for (Action item : actionSet) {
                        hasType2 |= item.type == 2;
                    }
                    if (hasType2) {
                        Action extra = new Action(4);
                        extra.iconId = 2131231185;
                        actions.add(extra);
                    }
                    privacyController.setActions(actions);
                    executor.pushFragmentController(firstActivity, privacyController);
                    return;
                }
                // An unshared tree needs a premium user. A non-premium user always lands on the
                // MakePrivateLauncher screen.
                if (isPremium) {
                    // Mirror of the shared case: the tree is reloaded with callback mode 1 and the
                    // flag true instead of 0 and false.
                    if (realTree.isCurrentTeamTree()) {
                        PrivacyChangeCallback privacyCallback = new PrivacyChangeCallback(realTree, executor, firstActivity, n, callMode, 1);
                        AmfBridge treeService = Services.instance.treeService;
                        treeService.loadTree(realTree.getTreeId(), privacyCallback, true);
                        return;
                    }
                    // Only a tree that is neither an association root nor restricted to its owner
                    // gets privacy applied with true. Any other tree gets the forbidden screen.
                    if (!realTree.isAssociationRoot() && !realTree.isRestrictedOwner()) {
                        realTree.applyPrivacy(true, true, true);
                        executor.showAddContent(firstActivity, n, true, null, callMode, 0);
                        return;
                    }
                    FragmentController privacyController = new ChangePrivacyForbiddenController(callMode, n);
                    boolean hasType2 = false;
                    for (Action item : actionSet) {
                        hasType2 |= item.type == 2;
                    }
                    if (hasType2) {
                        Action extra = new Action(4);
                        extra.iconId = 2131231185;
                        actions.add(extra);
                    }
                    privacyController.setActions(actions);
                    executor.pushFragmentController(firstActivity, privacyController);
                    return;
                }
                executor.pushFragmentController(firstActivity, new MakePrivateLauncher("MakePrivateBecomePremiumFragment"));
                return;
            }
            case 47:
                // Action fragment with mode 1 and default actions with a controller, or
                // defaultMode and empty actions without one.
                dispatcher.showActionFragment(controllerI ? 1 : defaultMode, targetNode, controllerI ? ActionList.defaults() : ActionList.empty(), firstActivity);
                return;
            case 48: {
                // A team owner where the current user is not a member shows info 18. A team-owned
                // association root opens its root node instead. Otherwise MoveController starts
                // with kind 1.
                if (associationUser != null && associationUser.isTeam() && !associationUser.isMember()) {
                    dispatcher.showInfoFragment(firstActivity, targetNode, 18);
                    return;
                }
                if (targetNode.getModel() != null && targetNode.getModel().getOwnerAccount() != null
                        && targetNode.getModel().getOwnerAccount().isTeam() && targetNode.getModel().isAssociationRoot()) {
                    dispatcher.showNodeControllerFragment(firstActivity, targetNode.getModel().getRootNode(), controllerI ? 1 : defaultMode, ActionList.defaults());
                    return;
                }
                int mode = controllerI ? 1 : defaultMode;
                dispatcher.pushFragmentController(firstActivity, new MoveController(targetNode, mode, 1, null));
                return;
            }
            case 49: {
                // Same root redirect as ordinal 48, without the membership check. Otherwise
                // MoveController starts with kind 4.
                if (targetNode.getModel() != null && targetNode.getModel().getOwnerAccount() != null
                        && targetNode.getModel().getOwnerAccount().isTeam() && targetNode.getModel().isAssociationRoot()) {
                    dispatcher.showNodeControllerFragment(firstActivity, targetNode.getModel().getRootNode(), controllerI ? 1 : defaultMode, ActionList.defaults());
                    return;
                }
                int mode = controllerI ? 1 : defaultMode;
                dispatcher.pushFragmentController(firstActivity, new MoveController(targetNode, mode, 4, null));
                return;
            }
            case 52:
            case 53: {
                // The promo appears when the color range is full. Otherwise MoveController starts
                // with kind 3, the kind shared by both ordinals.
                if (externalServiceAuthenticator.getColorRange().isFull()) {
                    ClientPromoDialog.showPremiumPromo(firstActivity, false);
                    return;
                }
                int mode = controllerI ? 1 : defaultMode;
                dispatcher.pushFragmentController(firstActivity, new MoveController(targetNode, mode, 3, null));
                return;
            }
            case 54:
                // Opens the alternate displayer for the node with a null third argument.
                dispatcher.showAlternateDisplayer(firstActivity, targetNode, null);
                return;
            case 55: {
                // The cast needs a SpaceProvider. The members screen opens with 1, while ordinal
                // 77 uses 2.
                PearlTree spaceTree = ((SpaceProvider) targetNode).getTree();
                ActionList actions = ActionList.defaults();
                FragmentController membersController = new TeamMembersFragment(spaceTree, 1);
                boolean hasType2 = false;
                for (Action item : (HashSet<Action>) actions.items) {
                    hasType2 |= item.type == 2;
                }
                if (hasType2) {
                    Action extra = new Action(4);
                    extra.iconId = 2131231185;
                    actions.add(extra);
                }
                membersController.setActions(actions);
                dispatcher.pushFragmentController(firstActivity, membersController);
                return;
            }
            case 57:
                // Passes false to Assertions.check with this label and then returns without doing
                // anything else.
                Assertions.check("legacy node action", false);
                return;
            case 58:
            case 60: {
                // Member action 6. INVITE_TO_SEE uses call mode 1 and the other ordinal otherMode
                // 2. The selection mode is 5 with a controller and 1 without. For example ordinal
                // 60 without a controller calls runAction(6, 2, node, 1, empty).
                ActionList actions = controllerI ? ActionList.defaults() : ActionList.empty();
                int mode = !controllerI ? 1 : 5;
                runAction(firstActivity, 6, action == NodeAction.INVITE_TO_SEE ? 1 : otherMode, targetNode, mode, actions);
                return;
            }
            case 59:
            case 61: {
                // Member action 5, with RECOMMEND taking call mode 1. The mode and action-list
                // rules are the same as for ordinals 58 and 60.
                ActionList actions = controllerI ? ActionList.defaults() : ActionList.empty();
                int mode = !controllerI ? 1 : 5;
                runAction(firstActivity, 5, action == NodeAction.RECOMMEND ? 1 : otherMode, targetNode, mode, actions);
                return;
            }
            case 62: {
                EditablePage broPageNode = targetNode.asPageNode();
                if (broPageNode != null) {
                    // The callback holds the page and its controller before the dialog shows: on
                    // success it reloads the page; a node with no page node breaks out and does
                    // nothing.
                    ActionCallback restoreCallback = new ActionCallback(3, sourceController, broPageNode);
                    Assertions.check("Original content only for broPageNode", true);
                    // The three resource ids are the dialog's texts. TaskDispatcher kind 2 wraps
                    // the restore callback. The dialog is shown from the session's current
                    // activity, not firstActivity, under the tag BackToOriginalContent.
                    ConfirmDialog.createFromResources(2131624871, 2131624870, 2131624869, new TaskDispatcher(restoreCallback, 2))
                            .e0(sessionManager.currentActivity.k(), "BackToOriginalContent");
                    return;
                }
                break;
            }
            case 63:
                // Ordinals 63–67 pass a fixed NodeAction to the share panel rather than this
                // handler's action. Only that action differs between them.
                SharePanelController.showPanel(firstActivity, targetNode, controllerI ? 1 : defaultMode, NodeAction.SHARE_IN_OTHER_APPS, null);
                return;
            case 64:
                SharePanelController.showPanel(firstActivity, targetNode, controllerI ? 1 : defaultMode, NodeAction.SHARE_URL, null);
                return;
            case 65:
                SharePanelController.showPanel(firstActivity, targetNode, controllerI ? 1 : defaultMode, NodeAction.SHARE_URL_WITH_OTHER_APPS, null);
                return;
            case 66:
                SharePanelController.showPanel(firstActivity, targetNode, controllerI ? 1 : defaultMode, NodeAction.SHARE_URL_QR_CODE, null);
                return;
            case 67:
                SharePanelController.showPanel(firstActivity, targetNode, controllerI ? 1 : defaultMode, NodeAction.REPORT, null);
                return;
            case 68: {
                // fallbackAction must be non-null here. Its ordinal picks the member action: 70
                // gives 1, 71 gives 2, 57 gives 4, 58 gives 6 and 59 gives 5. The call mode is
                // always 2. Any other fallback does nothing.
                int mode = 5;
                ActionList actions = ActionList.defaults();
                if (!controllerI) {
                    mode = 1;
                }
                switch (fallbackAction.ordinal()) {
                    case 70:
                        runAction(firstActivity, 1, 2, targetNode, mode, actions);
                        return;
                    case 71:
                        runAction(firstActivity, 2, 2, targetNode, mode, actions);
                        return;
                    case 57:
                        runAction(firstActivity, 4, 2, targetNode, mode, actions);
                        return;
                    case 58:
                        runAction(firstActivity, 6, 2, targetNode, mode, actions);
                        return;
                    case 59:
                        runAction(firstActivity, 5, 2, targetNode, mode, actions);
                        return;
                    default:
                        return;
                }
            }
            case 69:
                // Runs the fallback at once in a new handler bound to the same controller. The
                // node field is passed as it is, so a null node is resolved again from the
                // controller. The new handler has no fallback of its own.
                new NodeActionHandler(fallbackAction, node, sourceController).performAction(firstActivity);
                return;
            case 70:
            case 72:
                // Member action 1, with TEAMUP_INVITE_CREATE taking call mode 1. The mode is 5
                // whether or not a controller exists, and the animation list is null.
                runAction(firstActivity, 1, action == NodeAction.TEAMUP_INVITE_CREATE ? 1 : otherMode, targetNode, 5, null);
                return;
            case 71:
            case 73:
                // Member action 2, with TEAMUP_INVITE taking call mode 1. Mode and animation list
                // are the same as for ordinals 70 and 72.
                runAction(firstActivity, 2, action == NodeAction.TEAMUP_INVITE ? 1 : otherMode, targetNode, 5, null);
                return;
            case 74:
                Assertions.checkNotNull(targetNode);
                // Only a SpaceProvider is handled. Any other node breaks out and does nothing.
                if (targetNode instanceof SpaceProvider) {
                    final PearlTree rootTree = ((SpaceProvider) targetNode).getTree();
                    // A team tree that is not the current team tree goes through TreeTask kind 27
                    // on that tree. Every other space opens CandidateNavigator.
                    if (rootTree.isTeamTree() && !rootTree.isCurrentTeamTree()) {
                        dispatcher.removeAllFragmentsWithListener(new TreeTask(rootTree, 27));
                        return;
                    }
                    dispatcher.pushFragmentController(firstActivity, new CandidateNavigator(targetNode));
                    return;
                }
                break;
            case 75: {
                ActionList actions = controllerI ? ActionList.defaults() : ActionList.empty();
                // CommentsFragment gets controllerModeVal, so mode 1 with a controller and 3
                // without, and the chosen list as animation parameters.
                CommentsFragment listController = new CommentsFragment(controllerModeVal, 2, targetNode);
                listController.setAnimParams(actions);
                dispatcher.pushFragmentController(firstActivity, listController);
                return;
            }
            case 76: {
                AssociationRef assoRef;
                if (associationUser != null) {
                    assoRef = associationUser.association;
                } else {
                    assoRef = null;
                }
                // Only an active association opens the team history, with mode 1 with a controller
                // and 2 without. A missing owner account, a missing association or an inactive one
                // all show the warning panel below.
                if (assoRef != null && assoRef.isActive()) {
                    ActionList actions;
                    if (controllerI) {
                        actions = ActionList.defaults();
                    } else {
                        actions = ActionList.empty();
                    }
                    int animate = controllerI ? 1 : 2;
                    FragmentController historyController = new TeamHistoryController(animate, targetNode);
                    boolean hasType2 = false;
                    for (Action item : (HashSet<Action>) actions.items) {
                        hasType2 |= item.type == 2;
                    }
                    if (hasType2) {
                        Action extra = new Action(4);
                        extra.iconId = 2131231185;
                        actions.add(extra);
                    }
                    historyController.setActions(actions);
                    dispatcher.pushFragmentController(firstActivity, historyController);
                    return;
                }
                c0_2.openInfoPanel(dispatcher, targetNode,
                        new NodeInfo(firstActivity.getString(2131624469), firstActivity.getString(2131624468), 2131165497,
                                "FREEZA_TEAM_HISTORY_WARNING", ActionList.defaults()), firstActivity);
                return;
            }
            case 77:
                // Only a SpaceProvider is handled, and other nodes break out. The members screen
                // opens with mode 2 only when the association's owner is the current user. Any
                // other case, including no owner account, shows the warning panel.
                if (targetNode instanceof SpaceProvider) {
                    if (associationUser != null) {
                        AssociationRef ref = associationUser.association;
                        UserSpaces currentUser = sessionManager.currentUser;
                        if (UserSpaces.isSameUser(ref.owner, currentUser)) {
                            final PearlTree spaceTree = ((SpaceProvider) targetNode).getTree();
                            ActionList actions = ActionList.defaults();
                            FragmentController membersController = new TeamMembersFragment(spaceTree, 2);
                            boolean hasType2 = false;
                            for (Action item : (HashSet<Action>) actions.items) {
                                hasType2 |= item.type == 2;
                            }
                            if (hasType2) {
                                Action extra = new Action(4);
                                extra.iconId = 2131231185;
                                actions.add(extra);
                            }
                            membersController.setActions(actions);
                            dispatcher.pushFragmentController(firstActivity, membersController);
                            return;
                        }
                    }
                    c0_2.openInfoPanel(dispatcher, targetNode,
                            new NodeInfo(firstActivity.getString(2131624471), firstActivity.getString(2131624470), 2131165555,
                                    "FREEZA_TEAM_WARNING", ActionList.defaults()), firstActivity);
                    return;
                }
                break;
            case 78:
            case 79:
            case 80: {
                final PearlTree rootTree = ((SpaceProvider) targetNode).getTree();
                AssociationUser aUser = rootTree.getOwnerAccount();
                PearlTree altTree;
                TreeNode nodeToDelete;
                // Deletion targets the root of the owner account's tree for its association when
                // the space is not itself the association root and that tree is found. In every
                // other case it targets the node itself.
                if (!rootTree.isAssociationRoot() && (altTree = aUser.dispatcher.getTreeByPearlId(aUser.associationId)) != null) {
                    nodeToDelete = altTree.getRootNode();
                } else {
                    nodeToDelete = targetNode;
                }
                // A team never reaches local deletion. With other members, a warning's primary
                // action runs ViewActionListener(17). With no other members, the listener runs at
                // once.
                if (aUser.isTeam()) {
                    ViewActionListener listener = new ViewActionListener(aUser, 17);
                    if (aUser.hasOtherMembers()) {
                        NodeInfo nodeInformation = new NodeInfo(firstActivity.getString(2131624516), firstActivity.getString(2131624515), 2131165514,
                                "LEAVE_TEAM_REMOVE_WARNING", ActionList.defaults());
                        nodeInformation.setPrimaryAction(firstActivity.getString(2131624514), listener);
                        dispatcher.pushFragmentController(firstActivity, new nodeinfo.NodeInfoController(targetNode, nodeInformation));
                        return;
                    }
                    listener.onClick(null);
                    return;
                }
                if (controllerI) {
                    // Same pattern as ordinal 39, but with its own preference. Without it the
                    // delete fragment opens on the controller with true, so it works on the
                    // controller rather than nodeToDelete.
                    if ((Boolean) PreferenceStore.getValue(Boolean.FALSE, "DONT_NOTIFY_LEAVE_TEAM")) {
                        // delete locally
                        DeleteController.deleteNode(nodeToDelete, true, sourceController);
                        return;
                    }
                    dispatcher.showDeleteFragment(firstActivity, sourceController, true);
                    return;
                }
                // delete locally
                DeleteController.deleteNode(nodeToDelete, true, null);
                return;
            }
            case 82:
                if (targetNode instanceof SpaceProvider) {
                    AssociationUser aUser = ((SpaceProvider) targetNode).getTree().getOwnerAccount();
                    // Returns to the GL activity first and then navigates to the association id,
                    // which is given as both target arguments, with the flag false.
                    ReturnToGLActivityAction.returnToGl();
                    Navigator navigator = sessionManager.eventBus;
                    NodeId associationId = aUser.associationId;
                    navigator.navigateToWithFlag(associationId, associationId, null, false);
                    return;
                }
                break;
            case 83: {
                ActionList actions = ActionList.defaults();
                // PicksListController gets 1 and the node, plus default actions with the same
                // type-2 to type-4 rule.
                FragmentController featuredController = new PicksListController(1, targetNode);
                boolean hasType2 = false;
                for (Action item : (HashSet<Action>) actions.items) {
                    hasType2 |= item.type == 2;
                }
                if (hasType2) {
                    Action extra = new Action(4);
                    extra.iconId = 2131231185;
                    actions.add(extra);
                }
                featuredController.setActions(actions);
                dispatcher.pushFragmentController(firstActivity, featuredController);
                return;
            }
            case 84: {
                // The cast needs a NoteHolder. Only its node id reaches the unfollow screen.
                NodeId nId = ((NoteHolder) targetNode).getNodeId();
                dispatcher.pushFragmentController(firstActivity, new UnfollowFragment(nId));
                return;
            }
            // Ordinal 20 and any ordinal above 84 are not listed, so they do nothing here.
            default:
                break;
        }
    }

    @Override
    public final void performAlternateAction(BaseFragmentActivity activity) {
        int ordinal = action.ordinal();
        if (ordinal != 29 && ordinal != 87) {
            super.performAlternateAction(activity);
            return;
        }
        // Same node rule as performAction. A null node falls back to the controller's current
        // node, which needs a non-null controller.
        EditablePage ticklishPageNode = (node == null ? controller.currentNode() : node).asPageNode();
        if (ticklishPageNode != null && ticklishPageNode.isNote()) {
            SessionManager.instance.executor.showViewExistingQuestion(0, ticklishPageNode, activity);
            return;
        }
        super.performAlternateAction(activity);
    }
}
