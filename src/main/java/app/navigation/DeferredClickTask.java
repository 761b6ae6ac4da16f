/*
 * Performs button actions when its ActionQueue executes it, not inside the click itself.
 * ClickActionHandler queues it through requestAction for the pick and explain-pick buttons.
 * execute then dispatches on kind: it builds an anchor point under the button and pushes a
 * controller on the session's NavigationDispatcher, or it opens the add menu, the edit flow or the
 * picker. The two constructors fill the same fields but take their arguments in different orders.
 */
package app.navigation;

import app.activity.BaseFragmentActivity;
import actions.Action;
import actions.ActionList;
import app.contacts.ItemClickListener;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.move.MoveController;
import app.navigation2.Navigator;
import app.ralrifen.PromptAction;
import app.pick.PickController;
import app.tree.NavigationDispatcher;
import app.tree.AssociationUser;
import app.tree.RootNode;
import app.ui.ViewUtils;
import actions.ActionQueue;
import actions.SimpleAction;
import controller.fragment.FragmentController;
import nodeinfo.NodeInfo;
import nodeinfo.NodeInfoController;

import android.view.View;
import android.widget.ImageButton;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;

/**
 * Button action executed through the action queue.
 */
public final class DeferredClickTask extends SimpleAction {

    /**
     * Values of kind. The types of target and payload depend on kind. PICK, EXPLAIN and EDIT
     * expect a RootNode target and an ActionButtonHolder payload. ADD_MENU_POINT expects a
     * GLActivity and a Point2. Any other kind expects a NavigationDispatcher and a
     * BaseFragmentActivity.
     */
    static final int ADD_MENU_POINT       = 0;
    static final int EXPLAIN_ACTION_PICK  = 1;
    static final int PICK_BUTTON_ANCHOR   = 2;
    static final int EDIT_BUTTON_ANCHOR   = 3;

    /**
     * target and payload are cast only inside execute, so a wrong pairing for a kind shows up when
     * the queue runs the task, not when the task is built.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public DeferredClickTask(int actionId, Object target, Object payload, ActionQueue queue) {
        super(queue);
        this.kind = actionId;
        this.target = target;
        this.payload = payload;
    }

    /** Queues this task on its action queue, as requestAction does. */
    public final void start(String tag) {
        requestAction(tag);
    }

    @Override public void execute() {
        switch (kind) {
        case PICK_BUTTON_ANCHOR:
            RootNode root = (RootNode) target;
            NavigationDispatcher actionController = SessionManager.instance.executor;

            ActionButtonHolder activity = (ActionButtonHolder) payload;
            GLActivity glActivity = (GLActivity) activity.activity;
            // The anchor is the button's horizontal centre and the button_anchor_bottom dimension,
            // the same point that ClickActionHandler's space selection uses.
            float bottomF2 = glActivity.getResources().getDimension(R.dimen.button_anchor_bottom);
            float centerF2 = ViewUtils.getViewCenterX((View) activity.view, ((ImageButton) activity.view).getWidth());
            Point2 anchorPoint = new Point2(centerF2, bottomF2);
            NavigationBar navigationBar = (NavigationBar) activity.payload;
            // With a tree open in the navigation bar, a MoveController built with 3 and 3 is
            // pushed; otherwise a PickController built with 2 is pushed.
            if (navigationBar.hasOpenTree()) {
                ActionList moveActions = ActionList.of(anchorPoint, 0);
                actionController.pushFragmentController(glActivity, new MoveController(root, 3, 3, moveActions));
            } else {
                ActionList pickActions = ActionList.of(anchorPoint, 0);
                FragmentController pickController = new PickController(2, root);
                // an action of type 2 gets an additional type 4 action
                boolean hasType2 = false;
                // The cast assumes ActionList.actions is a HashSet. The flag is OR-ed over all
                // actions, so one match is enough.
                for (Action pickAction : (java.util.HashSet<Action>) pickActions.actions) {
                    hasType2 |= pickAction.type == 2;
                }
                if (hasType2) {
                    Action anchorAction = new Action(4);
                    anchorAction.viewId = 2131231185;
                    pickActions.add(anchorAction);
                }
                pickController.setActionList(pickActions);
                actionController.pushFragmentController(glActivity, pickController);
            }
            break;
        case EXPLAIN_ACTION_PICK:
            actionController = SessionManager.instance.executor;
            activity = (ActionButtonHolder) payload;
            glActivity = (GLActivity) activity.activity;
            float bottom = glActivity.getResources().getDimension(R.dimen.button_anchor_bottom);
            float centerX = ViewUtils.getViewCenterX((View) activity.view, ((ImageButton) activity.view).getWidth());
            Point2 point = new Point2(centerX, bottom);
            root = (RootNode) target;
            actionController.showExplainPick(glActivity, root, ActionList.of(point, 0));
            break;
        case ADD_MENU_POINT:
            actionController = SessionManager.instance.executor;
            final GLActivity activity2 = (GLActivity) target;

            final Navigator eventBusss = SessionManager.instance.eventBus;

            // The add menu is skipped, with a log line, while another fragment controller is
            // active or the activity is not resumed. The navigator's pending request is cancelled
            // only after both checks pass.
            if (actionController.hasActiveController() || !activity2.resumed) {
                PearlUtils.logMultiArgs("cant show add menu. isFragmentDisplayed: ", actionController.hasActiveController(), " ,isAllowedToRefresh: ", activity2.resumed);
                return;
            }

            eventBusss.cancelPendingRequest();

            Point2 point2 = (Point2) payload;
            ViewUtils.openAddItemFragment(activity2, point2);
            break;
        case EDIT_BUTTON_ANCHOR:
            actionController = SessionManager.instance.executor;
            ActionButtonHolder frag = (ActionButtonHolder) payload;
            glActivity = (GLActivity) frag.activity;
            float bottomF = glActivity.getResources().getDimension(R.dimen.button_anchor_bottom);
            float centerF = ViewUtils.getViewCenterX((View) frag.view, ((ImageButton) frag.view).getWidth());
            Point2 editPoint = new Point2(centerF, bottomF);
            RootNode node = (RootNode) target;
            AssociationUser owner = node.model.getOwnerAccount();
            // A team-up owner gets an empty action list for the listener and sees a warning first;
            // the listener runs only when the warning's primary leave action is chosen. Any other
            // owner runs the listener at once, with an action anchored at the edit point.
            ActionList action = owner.isTeamUp() ? ActionList.empty() : ActionList.of(editPoint, 0);
            final ItemClickListener listener = new ItemClickListener(this, actionController, action, owner, 1);

            if (owner.isTeamUp()) {
                NodeInfo info = new NodeInfo(glActivity.getString(R.string.WARN_STOP_FOLLOWING_TEAMUP), glActivity.getString(R.string.WARN_STOP_FOLLOWING_FEED_5),
                        R.drawable.ic_warn2, "TEAM_UP_WARNING", ActionList.of(editPoint, 0));
                info.setPrimaryAction(glActivity.getString(R.string.leave_action), listener);
                actionController.pushFragmentController(glActivity, new NodeInfoController(node, info));
            } else {
                listener.onClick(null);
            }
            break;
        default:
            // The picker fragment (7, 1) is shown only if no controller is active and the payload
            // activity is resumed; if either check fails, a line is logged and nothing is shown.
            NavigationDispatcher controller = (NavigationDispatcher) target;
            if (!controller.hasActiveController()) {
                BaseFragmentActivity premiumActivity = (BaseFragmentActivity) payload;
                if (premiumActivity.resumed) {
                    controller.showPickerFragment(7, 1, premiumActivity);
                    return;
                }
            }
            PearlUtils.logSerializable("unable to display go premium page");
            break;
        }
    }

    /**
     * This constructor stores the holder as payload and the root as target, matching the casts in
     * the PICK, EXPLAIN and EDIT branches.
     */
    public DeferredClickTask(PromptAction holder, ActionQueue actionQueue, RootNode root, int actionId) {
        super(actionQueue);
        this.kind = actionId;
        this.payload = holder;
        this.target = root;
    }

}
