/*
 * Runs the work behind a tap once an action queue gets to it. Kind 0 comes from a tapped
 * empty-collection panel: for the user's own empty tree it hides the navigation bar and queues an
 * add click, and for an empty network it opens the invite screen. Kind 1 comes from a navigation
 * dispatcher's button: the button state's type picks one action, such as a refresh, a navigation,
 * a fragment controller, a velnolix panel or the settings menu. Every screen it opens is anchored
 * at the button's icon position.
 */
package app.emptystate;

import app.state.UserSpaces;

import app.scheduler.NavigationScheduler;

import panel.NodeDisplayTask;

import app.edit.EditOptions;

import app.callback.Callback;

import actions.ActionQueue;
import actions.SimpleAction;
import app.action.NodeAction;
import actions.Action;
import actions.ActionList;
import app.connect.ConnectController;
import app.core.SessionManager;
import customize.EditMode;
import app.geometry.Point2;
import app.geometry.Point2D;
import app.hbutton.ConnectionStatusCallback;
import app.hbutton.HButtonState;
import app.invite.ContactsEntryPoint;
import app.invite.InviteController;
import app.invite.InviteOptions;
import app.loadoptions.LoadOptions;
import app.move.MoveController;
import app.mynetwork.MyNetworkFilter;
import app.navigation.DeferredClickTask;
import app.navigation.NavigationBar;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.navigation2.Navigator;
import app.navigation3.FilterKind;
import app.panel.SettingsMenuController;
import app.pick.PickController;
import app.privatemsg.PrivateMessagesModel;
import app.promo.ClientPromoDialog;
import app.resource.SharePanelController;
import app.selector.SpaceSelectionController;
import app.state.VisibilityStatus;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import capture.AddOption;
import controller.fragment.FragmentController;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.velnolix.add.AddDealer;
import com.lansano.pearldroid.ui.velnolix.add.AddModel;
import com.lansano.pearldroid.ui.velnolix.filtermyinterests.FilterMyInterestsDealer;
import com.lansano.pearldroid.ui.velnolix.filtermyinterests.FilterMyInterestsModel;
import com.lansano.pearldroid.ui.velnolix.filtermynetwork.FilterMyNetworkDealer;
import com.lansano.pearldroid.ui.velnolix.filtermynetwork.FilterMyNetworkModel;
import com.google.android.gms.internal.play_billing.c0_2;
import java.util.HashSet;

public final class ActionTask extends SimpleAction {

    /**
     * Set by the constructors: 0 for a panel tap, 1 for a dispatcher button. execute handles any
     * value other than 0 the way it handles 1.
     */
    public final int kind;
    /**
     * An EmptyCollectionPanel for kind 0 and a NavigationDispatcher for kind 1, and execute casts
     * it to match.
     */
    public final Object source;
    public final SessionManager app;
    public final GLActivity activity;
    /**
     * The screen point of the tap for kind 0. For kind 1 it is the dispatcher that pushes the
     * pick, private-message, explain, edit and annotation screens.
     */
    public final Object payload;

    /**
     * EmptyCollectionPanel.onTapped calls this with the screen point it computes above the panel.
     */
    public ActionTask(EmptyCollectionPanel panel, ActionQueue actionQueue, GLActivity activity, Point2 p, SessionManager app) {
        super(actionQueue);
        this.kind = 0;
        this.source = panel;
        this.activity = activity;
        this.payload = p;
        this.app = app;
    }

    /**
     * The source dispatcher provides the icon position and the button state. The executor
     * dispatcher is kept in payload.
     */
    public ActionTask(NavigationDispatcher source,ActionQueue q, SessionManager app, GLActivity activity, NavigationDispatcher executor) {
        super(q);
        this.kind = 1;
        this.source = source;
        this.app = app;
        this.activity = activity;
        this.payload = executor;
    }

    @Override
    public void execute() {
        switch (kind) {
            case 0: {
                // Only the panel constructor sets kind 0, so payload is a Point2 and source is a
                // panel here.
                Point2 p = (Point2) payload;
                // Only two panel types act. The others fall to the default and do nothing, and
                // onTapped does not queue a task for them in any case.
                switch (((EmptyCollectionPanel) source).type) {
                    case EMPTY_MINE: {
                        NavigationBar navigationBar = activity.navigationBar;
                        // Nothing happens while a fragment is shown. The panel uses the same test
                        // to refuse touches.
                        if (!ViewUtils.hasActiveFragment()) {
                            GLActivity barActivity = navigationBar.activity;
                            navigationBar.hide();
                            ActionQueue queue = SessionManager.instance.mediaManager.animations;
                            // The add click is deferred to the animation queue and carries the tap
                            // point, so whatever it opens starts from where the panel was tapped.
                            new DeferredClickTask(0, barActivity, p, queue).requestAction("AddButtonHandler");
                        }
                    } break;
                    case EMPTY_NETWORK: {
                        // The tap point becomes an action list. It is wrapped in InviteOptions
                        // twice, and the second wrapping is what the invite controller receives.
                        ActionList options = ActionList.of(p, 0);
                        InviteOptions opt = new InviteOptions(options);
                        InviteOptions params = new InviteOptions(opt);
                        // This uses the executor of the session manager passed in, not the
                        // SessionManager.instance singleton that case kind 1 reads.
                        NavigationDispatcher executor = app.executor;
                        executor.pushFragmentController(activity, new InviteController(ContactsEntryPoint.MY_NETWORK, params));
                    } break;
                    default:
                        break;
                }
                }break;
            default: {
                // Kind 1 has two dispatchers. executor, from payload, pushes the screens in cases
                // 2, 6, 8, 10, 11 and 14. dispatcher, from the session, pushes the screens in
                // cases 4, 7 and 20.
                NavigationDispatcher executor = (NavigationDispatcher) payload;
                Navigator navigationModel = app.eventBus;
                SessionManager session = SessionManager.instance;
                NavigationDispatcher dispatcher = session.executor;
                NavigationDispatcher sourceDispatcher = (NavigationDispatcher) source;
                // Every anchor and action list below starts from the source dispatcher's icon
                // position.
                Point2 point2 = (Point2) sourceDispatcher.iconPosition;
                // animParams holds the point alone. Cases 2, 10 and 11 may add an extra feeds
                // action to it after scanning its items.
                ActionList animParams = ActionList.of(point2, 0);
                // items aliases animParams' item set. It is scanned before anything is added to
                // animParams, so the scans see only what ActionList.of put there.
                final HashSet<Action> items = animParams.items;
                // alistParams always carries one extra action: type 4 with the feeds background.
                // Only case 6 uses it.
                ActionList alistParams = ActionList.of(point2, 0);
                final Action e1 = new Action(4);
                e1.icon = R.drawable.background_cell_feeds;
                alistParams.add(e1);
                // The current parent node. The premium checks, the editors and the team and move
                // screens all act on it.
                RootNode currentModel = NavigationDispatcher.getCurrentParentNode();
                HButtonState state = (HButtonState) sourceDispatcher.buttonState;
                // cases follow the declaration order of the button state type
                switch (state.type.ordinal()) {
                    case 0: {
                        // Case 0 refreshes through the navigator's tree refresher, the
                        // NavigationHistory built with 10.
                        navigationModel.treeRefresher.refresh();
                    }
                    break;
                    case 1: {
                        // Case 1 builds a parent-tree navigation for the page currently shown.
                        navigationModel.navigateToParentTree(session.eventBus.getCurrentPage());
                    }
                    break;
                    case 2: {
                        // When this check on the current node holds, only the premium promo is
                        // shown. The break then ends the case before any controller is built.
                        if(android.support.v4.media.session.a_2.S(currentModel)){
                            ClientPromoDialog.showPremiumPromo(activity, false);
                            break;
                        }
                        FragmentController controller = new PickController(2, currentModel);
                        boolean sendPrivateMessage = false;
                        // The loop does not stop at the first match. Any item of type 2 anywhere
                        // in the set turns the flag on.
                        for (Action item : items) {
                            if (item.type == 2) {
                                sendPrivateMessage = true;
                            }
                        }
                        // When a type-2 item was found, the pick screen's animation list also gets
                        // a type-4 feeds action.
                        if(sendPrivateMessage){
                            final Action e2 = new Action(4);
                            e2.icon = R.drawable.background_cell_feeds;
                            animParams.add(e2);
                        }
                        controller.setAnimParams(animParams);
                        executor.pushFragmentController(activity, controller);
                    }break;
                    case 3: {
                        // Case 3 hands the team-up confirmation the plain point list and the
                        // current node.
                        AppUtils.confirmTeamUp(activity, animParams, currentModel);
                    }break;
                    case 4: {
                        // The same premium check as case 2 gates the move screen, which the
                        // session dispatcher pushes with modes 3 and 3.
                        if(android.support.v4.media.session.a_2.S(currentModel)){
                            ClientPromoDialog.showPremiumPromo(activity, false);
                            break;
                        }
                        dispatcher.pushFragmentController(activity, new MoveController(currentModel, 3, 3, animParams));
                    }break;
                    case 5: {
                        // Inside the user's own world, the add velnolix opens at the icon with the
                        // place-or-add option. Anywhere else, the add-item fragment opens at the
                        // same point.
                        if (currentModel.tree.getOwner().isMyWorld()) {
                            Point2 bgIconPos = (Point2) sourceDispatcher.iconPosition;
                            NavigationDispatcher addDispatcher = session.executor;
                            AddModel addModel = new AddModel(AddOption.PLACE_OR_ADD);
                            AddDealer addDealer = new AddDealer();
                            addDispatcher.showVelnoLix(activity, addModel, addDealer, bgIconPos, false);
                            break;
                        }
                        ViewUtils.openAddItemFragment(activity, point2);
                    }break;
                    case 6: {
                        // Case 6 is the only case that uses alistParams, so the explain screen
                        // always gets the extra feeds action.
                        executor.showExplainPick(activity, currentModel, alistParams);
                    }break;
                    case 7: {
                        PearlTree currentPage = session.eventBus.getCurrentPage();
                        // With no current page, the visibility is UNDEFINED, and that leads to the
                        // connect path below.
                        VisibilityStatus visibility = currentPage != null
                                ? VisibilityStatus.getVisibility(currentPage, new ConnectionStatusCallback())
                                : VisibilityStatus.UNDEFINED;
                        // Only reciprocal visibility opens edit fragment mode 3, with a fresh
                        // point list. Every other status opens a connect screen, in mode 6, for
                        // the owner of the current tree.
                        if (visibility == VisibilityStatus.RECIPROCALLY_VISIBLE) {
                            dispatcher.showEditFragment(3, NavigationDispatcher.getCurrentParentNode(), ActionList.of(point2, 0), activity);
                            break;
                        }
                        UserSpaces owner = NavigationDispatcher.getCurrentParentNode().tree.getOwner().getUser();
                        ActionList connectParams = ActionList.of(point2, 0);
                        NodeId ownerId = owner.key;
                        String ownerName = owner.name;
                        ConnectController connectController = new ConnectController(6, ownerId, ownerName);
                        connectController.setActions(connectParams);
                        dispatcher.pushFragmentController(activity, connectController);
                    }break;
                    case 8: {
                        // Case 8 opens edit fragment mode 2 through the executor dispatcher with
                        // animParams.
                        executor.showEditFragment(2, currentModel, animParams, activity);
                    }break;
                    case 9:
                    case 17:
                    case 18: {
                        // Shared, non-private trees navigate to themselves, in their account (the
                        // navigation's first id, whose hierarchy it loads; a root's is its own id).
                        // The listener is registered for both the success and the refusal event so
                        // it hears either outcome. Other trees open the team panel.
                        if (currentModel.tree.isShared() && !currentModel.tree.isPrivate()) {
                            NodeId treeId = currentModel.tree.getOwnerId();
                            NodeId parentId = currentModel.tree.getId();
                            Point2D waitPosition = new Point2D(8, 5);
                            Navigator nav = session.eventBus;
                            NodeDisplayTask listener = new NodeDisplayTask(waitPosition, 1);
                            nav.addListener("navigationEvent", listener);
                            nav.addListener("navigationForbiddenEvent", listener);
                            nav.navigate(c0_2.treeNavigation(4, treeId, parentId, null, true));
                            break;
                        }
                        NavigationDispatcher.showTeamPanel(activity, point2);
                    }break;
                    case 10:
                    case 11: {
                        // Cases 10 and 11 open the private messages model in mode 2 on the current
                        // parent node.
                        RootNode messageNode = NavigationDispatcher.getCurrentParentNode();
                        PrivateMessagesModel fcontroller = new PrivateMessagesModel(2, messageNode);
                        boolean sendPrivateMessage = false;
                        for (Action item : items) {
                            if (item.type == 2) {
                                sendPrivateMessage = true;
                            }
                        }
                        // The feeds action is added when a type-2 item is present, or when the new
                        // model's role is 1, even if there are no items.
                        if(sendPrivateMessage ||  fcontroller.role == 1){
                            final Action e3 = new Action(4);
                            e3.icon = R.drawable.background_cell_feeds;
                            animParams.add(e3);
                        }
                        fcontroller.setAnimParams(animParams);
                        executor.pushFragmentController(activity, fcontroller);
                    }break;
                    case 12: {
                        // Mode 1 when the user has no spaces, 2 otherwise (as in ClickActionHandler).
                        int selectionMode = !session.currentUser.hasSpaces() ? 1 : 2;
                        new SpaceSelectionController(3, selectionMode, null).resolveSpace(activity, animParams);
                    }break;
                    case 13: {
                        // The navigation scheduler is created with 28 the first time this case
                        // runs. Later runs reuse that instance.
                        if (NavigationScheduler.instance == null) {
                            NavigationScheduler.instance = new NavigationScheduler(28);
                        }
                        NavigationScheduler scheduler = NavigationScheduler.instance;
                        // The scheduler is given a my-interests add-one-pearl navigation with load
                        // options 1 and false, not sent to the navigator directly.
                        NavigationEntry entry = new NavigationEntry(NavigationType.MY_INTERESTS_ADD_ONE_PEARL_NAVIGATION);
                        entry.loadOptions = new LoadOptions(1, false);
                        scheduler.schedule(entry);
                    }break;
                    case 14: {
                        // Case 14 opens annotation mode 2 on the current parent node.
                        executor.showAnnotationFragment(2, NavigationDispatcher.getCurrentParentNode(), animParams, activity);
                    }break;
                    case 15: {
                        // Cases 15 and 16 open the same editor at the point. Only the mode
                        // differs: EDIT here, EDIT_ON_ROOT in case 16.
                        NavigationDispatcher.openEditor(activity, EditOptions.of(EditMode.EDIT), currentModel, point2);
                    }break;
                    case 16: {
                        NavigationDispatcher.openEditor(activity, EditOptions.of(EditMode.EDIT_ON_ROOT), currentModel, point2);
                    }break;
                    case 19: {
                        // Case 19 opens the share panel for the current node with mode 2 and the
                        // group-share action.
                        SharePanelController.showPanel(activity, currentModel, 2, NodeAction.GROUP_SHARE, point2);
                    }break;
                    case 20: {
                        // Cases 20 and 21 open filter velnolix panels at the icon through the
                        // session executor: my network here, my interests in case 21.
                        FilterMyNetworkModel filterMyNetworkModel = new FilterMyNetworkModel(MyNetworkFilter.FILTER_MYNETWORK_ORIGIN);
                        FilterMyNetworkDealer filterMyNetworkDealer = new FilterMyNetworkDealer();
                        Point2 bgIconPos = (Point2) sourceDispatcher.iconPosition;
                        dispatcher.showVelnoLix(activity, filterMyNetworkModel, filterMyNetworkDealer, bgIconPos, false);
                    }break;
                    case 21: {
                        NavigationDispatcher dispatcherVelnoLix = session.executor;
                        FilterMyInterestsModel filterMyNetworkModel = new FilterMyInterestsModel(FilterKind.FILTER_MY_INTERESTS);
                        FilterMyInterestsDealer filterMyNetworkDealer = new FilterMyInterestsDealer();
                        Point2 bgIconPos = (Point2) sourceDispatcher.iconPosition;
                        dispatcherVelnoLix.showVelnoLix(activity, filterMyNetworkModel, filterMyNetworkDealer, bgIconPos, false);
                    }break;
                    case 22:{
                        // Case 22 starts a related navigation from a tree chosen by the current
                        // entry. A search that has search info starts from the search's tree,
                        // without force. A related, my-interest, popular or trending entry starts
                        // from its focus tree, or from the user's world tree when the focus tree
                        // is null. That start is forced for my-interest or when the entry was
                        // already forced. Example: a popular entry with no focus tree and
                        // forceFlag false starts from the user world tree, unforced. Anything else
                        // starts from the current page, which may be null.
                        NavigationEntry currentEntry = session.eventBus.description;
                        PearlTree startTree;
                        boolean forceStar;
                        if (currentEntry.isSearch() && currentEntry.searchInfo != null) {
                            startTree = (PearlTree) currentEntry.searchInfo.tree;
                            forceStar = false;
                        } else if (currentEntry.isRelated() || currentEntry.isMyInterest() || currentEntry.isPopular() || currentEntry.isTrending()){
                            startTree = currentEntry.focusTree;
                            if (startTree == null) {
                                startTree = session.currentUser.getUserWorld().getTree();
                            }
                            forceStar = currentEntry.isMyInterest() || currentEntry.forceFlag;
                        }else {
                            startTree = session.eventBus.getCurrentPage();
                            forceStar = false;
                        }
                        NavigationEntry entry = new NavigationEntry(NavigationType.RELATED_NAVIGATION);
                        entry.focusTree = startTree;
                        entry.forceFlag = forceStar;
                        navigationModel.navigate(entry);
                    }break;
                    case 23: {
                        SettingsMenuController menuController = activity.settingsController;
                        Callback callback = new Callback(this, navigationModel, 27, false);
                        // Only menu states with ordinals 2 and 3 run the callback at once. Every
                        // other state stores it as the menu's pending action.
                        int menuState = menuController.state.ordinal();
                        if (menuState != 2 && menuState != 3) {
                            // open the settings menu first, the callback runs afterwards
                            menuController.pendingAction = callback;
                            menuController.openSettings();
                            break;
                        }
                        callback.run();
                    }break;
                    // Button types with any other ordinal do nothing.
                    default:
                        break;
                }
            }
        }

    }
}
