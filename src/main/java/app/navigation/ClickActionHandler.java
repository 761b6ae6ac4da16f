/*
 * Runs the click behaviour of navigation-bar buttons, chosen by the kind given at construction.
 * ActionButtonHolder, ExplainButtonHolder and MyInterestsButtonHolder create it in initialize and
 * wrap it in fragment.ClickHandler. Each branch of V casts holder to the holder type that
 * registered that kind. It then selects a tab through NavigationBar.selectTab, opens a controller
 * through the session's NavigationDispatcher, or queues a DeferredClickTask. Most state comes from
 * SessionManager.instance.
 */
package app.navigation;

import app.state.UserSpaces;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import app.connect.ConnectController;
import app.core.SessionManager;
import app.geometry.Point2;
import app.navigation2.NavigationEntry;
import app.navigation2.NavigationType;
import app.navigation2.Navigator;
import app.ralrifen.PromptAction;
import paging.NavigationParams;
import app.query.ListQuery;
import app.selector.SpaceSelectionController;
import app.state.RelationStatus;
import app.state.VisibilityStatus;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.ui.ViewUtils;
import actions.ActionQueue;

import android.view.View;
import android.widget.ImageButton;

import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.List;

/**
 * Handler for an "action" from a toolbar/panel button. In case an action has to be performed onClick, the ActionHandler will be registered as Listener
 * for onClick Event
 */
public final class ClickActionHandler extends C_2 {
    /**
     * Kind 0 expects an ExplainButtonHolder, kind 4 a MyInterestsButtonHolder, and every other
     * kind an ActionButtonHolder; a mismatch fails with a ClassCastException inside V.
     */
    public final int          kind;
    public final PromptAction holder;

    public ClickActionHandler(PromptAction holder, int actionId) {
        super();
        this.kind = actionId;
        this.holder = holder;
    }

    @Override
    public void V(BaseFragmentActivity activity) {
        switch (kind) {
        case 0: // my activity button
            ExplainButtonHolder myActivityBut = (ExplainButtonHolder) holder;
            ((NavigationBar) myActivityBut.payload).closeSearchPanelIfNeeded();
            // The badge image and its label are hidden at click time, before the tab is selected.
            myActivityBut.imageView.setVisibility(View.INVISIBLE);
            myActivityBut.textView.setVisibility(View.INVISIBLE);

            final Navigator eventBus = SessionManager.instance.eventBus;
            NavigationParams params = SessionManager.instance.worldManager.myNetworkFilter;
            // The network filter's type, level, classe and users fields are passed to a new
            // NavigationParams in that order.
            int offset = params.type;
            int limit = params.level;
            ClasseAmf serachType = (ClasseAmf) params.classe;
            List filter = (List) params.users;

            NavigationEntry entry;
            // If the session is already on my activity, the default entry from createMyActivity is
            // used instead of one carrying the network filter.
            if (eventBus.description.isMyActivity()) {
                entry = NavigationEntry.createMyActivity();
            } else {
                entry = new NavigationEntry(NavigationType.MY_ACTIVITY_NAVIGATION);
                entry.params = new NavigationParams(offset, limit, serachType, filter);
            }
            NavigationBar.selectTab(entry, (View) myActivityBut.view);
            break;
        case 1: // space selection button
            ActionButtonHolder explainButton = (ActionButtonHolder) holder;
            GLActivity glActivity = (GLActivity) explainButton.activity;

            float bottom = glActivity.getResources().getDimension(R.dimen.button_anchor_bottom);
            // The anchor's x is the button's horizontal centre, computed from its width. Its y is
            // the button_anchor_bottom dimension, which getDimension returns in pixels.
            float x = ViewUtils.getViewCenterX((View) explainButton.view, ((ImageButton) explainButton.view).getWidth());
            Point2 anchorPoint = new Point2(x, bottom);
            ActionList OPaction = ActionList.of(anchorPoint, 0);
            // Selection mode 2 is used when the current user has spaces, otherwise mode 1.
            int mode = SessionManager.instance.currentUser.hasSpaces() ? 2 : 1;
            new SpaceSelectionController(3, mode, null).resolveSpace(glActivity, OPaction);
            break;
        case 2: // connect button
            ActionButtonHolder moreB = (ActionButtonHolder) holder;

            GLActivity activityPanel = (GLActivity) moreB.activity;
            NavigationBar navigationBarHolder = (NavigationBar) moreB.payload;
            navigationBarHolder.closeSearchPanelIfNeeded();
            // These are the same relation and visibility requests as in
            // ActionButtonHolder.updateIcon, with the same callbacks, so a late result refreshes
            // the status button rather than this click.
            PearlTree currentTree = navigationBarHolder.session.getCurrentPage();
            RelationStatus userConnectionStatus = null;
            if (currentTree != null) {
                userConnectionStatus = RelationStatus.getRelationStatus(currentTree, new ConnectionStatusCallback(navigationBarHolder, 0));
            }

            currentTree = navigationBarHolder.session.getCurrentPage();
            VisibilityStatus tv = VisibilityStatus.UNDEFINED;
            if (currentTree != null) {
                tv = VisibilityStatus.getVisibility(currentTree, new ConnectionStatusCallback(navigationBarHolder, 1));
            }

            // Nothing to do without a relation status
            if (userConnectionStatus == null) {
                break;
            }
            // Any visibility other than RECIPROCALLY_VISIBLE, including VISIBLE and UNDEFINED,
            // opens the connect screen for the owner of the current page's root, built from the
            // owner's key and name. Example: VISIBLE with ACCEPTED shows the black connecting icon
            // in updateIcon, yet a click here opens ConnectController, not edit fragment 2.
            if (tv != VisibilityStatus.RECIPROCALLY_VISIBLE) {

                final NavigationDispatcher actionController = SessionManager.instance.executor;
                final Navigator navigator = SessionManager.instance.eventBus;
                // The owner is read through SessionManager.instance.eventBus's current page, and
                // that page must be non-null at this point.
                final UserSpaces owner = navigator.getCurrentPage().getRootNode().model.getOwnerAccount().getUser();

                // The connect controller's action list is anchored at moreB.computeLayoutSize().
                ActionList cancelAction = ActionList.of(moreB.computeLayoutSize(), 0);
                ConnectController connectController = new ConnectController(6, owner.key, owner.name);
                connectController.setActions(cancelAction);
                actionController.pushFragmentController(activityPanel, connectController);
            } else {

                // Accepted or pending relations open edit fragment 2, and no or deleted relations
                // open fragment 3. Refused and any other status do nothing.
                switch (userConnectionStatus) {
                case PENDING:
                case ACCEPTED:
                    final NavigationDispatcher actionController = SessionManager.instance.executor;
                    final Navigator navigator = SessionManager.instance.eventBus;
                    final RootNode root = navigator.getCurrentPage().getRootNode();
                    actionController.showEditFragment(2, root,
                            ActionList.of(moreB.computeLayoutSize(), 0), activityPanel);
                    break;

                case NONE:
                case DELETED:
                    final NavigationDispatcher ac = SessionManager.instance.executor;
                    final Navigator bus = SessionManager.instance.eventBus;
                    final RootNode ownerRoot = bus.getCurrentPage().getRootNode();
                    ac.showEditFragment(3, ownerRoot,
                            ActionList.of(moreB.computeLayoutSize(), 0), activityPanel);
                    break;

                case REFUSED:
                default:
                    break;
                }

            }
            break;
        case 3: // explain pick button
            // The explain pick is deferred through the media manager's action queue. It is queued
            // only when there is a current page whose root has a renderer; otherwise the click
            // only closes the search panel.
            ActionButtonHolder explainPearlButton = (ActionButtonHolder) holder;
            ((NavigationBar) explainPearlButton.payload).closeSearchPanelIfNeeded();
            PearlTree explainPearlTree = SessionManager.instance.eventBus.getCurrentPage();
            if (explainPearlTree != null) {
                RootNode explainPearlRoot = explainPearlTree.getRootNode();
                if (explainPearlRoot.renderer != null) {
                    ActionQueue actionQueue = SessionManager.instance.mediaManager.actionQueue;
                    new DeferredClickTask(explainPearlButton, actionQueue, explainPearlRoot, DeferredClickTask.EXPLAIN_ACTION_PICK).requestAction("ExplainPickButtonHandler");
                }
            }
            break;
        case 4: // my interests button
            MyInterestsButtonHolder myInterestsButton = (MyInterestsButtonHolder) holder;
            NavigationBar toolbar = (NavigationBar) myInterestsButton.payload;
            toolbar.closeSearchPanelIfNeeded();
            // Clearing shown and unseenCount here means a later
            // MyInterestsButtonHolder.updateCount starts from a count of 0 with no forced 1. The
            // badge then stays hidden unless that method's becameNonEmpty branch fires.
            myInterestsButton.shown = false;
            toolbar.accountMonitor.interestsAvailable = false;
            myInterestsButton.imageView.setVisibility(View.INVISIBLE);
            myInterestsButton.textView.setVisibility(View.INVISIBLE);
            SessionManager.instance.unseenCounter.unseenCount = 0;

            NavigationEntry myInterestNav;
            final Navigator eventBuss = SessionManager.instance.eventBus;
            final int navType = SessionManager.instance.worldManager.myInterestsFilter.type;

            // navType 0 or 1, or an image recommendations page, uses the plain my interests entry.
            // Types 2 and 3 switch to the popular and trending lists; type 4 (a user with textbooks)
            // reopens the textbook's tree that the filter kept. Any other type passes a null entry
            // to selectTab.
            if (navType == 1 || navType == 0 || eventBuss.description.isRecommendationType()) {
                myInterestNav = NavigationEntry.createMyInterest();
            } else if (navType == 2) {
                myInterestNav = new NavigationEntry(NavigationType.POPULAR_NAVIGATION);
                ListQuery listQuery = new ListQuery(2, false);
                myInterestNav.listQuery = listQuery;
            } else if (navType == 3) {
                myInterestNav = new NavigationEntry(NavigationType.TRENDING_NAVIGATION);
                ListQuery listQuery = new ListQuery(3, false);
                myInterestNav.listQuery = listQuery;
            } else if (navType == 4) {
                myInterestNav = NavigationEntry.createTree(SessionManager.instance.getSearchNavigationManager().getFirstTextbookId(),
                        SessionManager.instance.worldManager.myInterestsFilter.treeId, null, null, true);
            } else {
                myInterestNav = null;
            }
            NavigationBar.selectTab(myInterestNav, (View) myInterestsButton.view);
            break;
        default: // pick button
            // This default branch also serves kind 5, which ActionButtonHolder kind 8 creates. It
            // uses the same current-page and renderer gating as the explain pick, but queues a
            // PICK_BUTTON_ANCHOR task.
            ActionButtonHolder pickButton = (ActionButtonHolder) holder;
            ((NavigationBar) pickButton.payload).closeSearchPanelIfNeeded();
            PearlTree pickTree = SessionManager.instance.eventBus.getCurrentPage();
            if (pickTree != null) {
                RootNode root = pickTree.getRootNode();
                if (root.renderer != null) {
                    ActionQueue actionQueue = SessionManager.instance.mediaManager.actionQueue;
                    new DeferredClickTask(pickButton, actionQueue, root, DeferredClickTask.PICK_BUTTON_ANCHOR).requestAction("PickButtonHandler");
                }
            }
            break;
        }
    }
}
