/*
 * Turns a click into one of a dozen UI actions, picked by an integer id fixed at construction.
 * Each action reads the two untyped fields, target and argument, as the types its case needs. A
 * listener built with the wrong pair for its id fails with a ClassCastException on the first
 * click. Most cases hand off to the session's navigation dispatcher or to a helper; none of them
 * keeps state between clicks.
 */
package app.invite;

import app.action.NodeAction;
import app.action.NodeActionHandler;
import app.activity.BaseFragmentActivity;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch2.Dispatcher;
import app.editor.PopupDismissListener;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;
import app.newtree.VisibilityPresenter;
import app.nodeview.TreeNodeItem;
import app.panel.SettingsMenuController;
import app.pincode.PinKeyListener;
import app.search.ui.AnimationListenerHandler;
import app.search.ui.SearchButtonType;
import app.search.ui.TabletSearchFragment;
import app.sync.SyncTask;
import app.runnable.ActionRunnable;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.tree.view2.TreeElementsController;
import app.net2.DrawableUtils;
import app.welcome.GettingStartedItem;
import controller.fragment.FragmentController;
import developeroptions.DeveloperOptionsController;
import fragment.NewPearltreeFragment;
import fragment.NewPearltreeLauncher;
import fragment.PearltreeItemOption;
import panel.ReturnToGLActivityAction;
import picker.PearltreeListBuilder;
import picker.PickPearltree;
import teamhistory.TeamHistoryFragment;
import teamhistory.TeamHistoryItem;
import teamhistory.TeamHistoryRecoverController;
import actions.Action;
import actions.ActionList;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionDealer;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import com.google.android.gms.internal.play_billing.C_2;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * One class serves many unrelated buttons: the id names the behaviour, and target and argument
 * carry that behaviour's context objects.
 */
public final class ClickActionListener implements View.OnClickListener {

    /**
     * Its type depends on actionId. For example, it is a ContactsInviteFragment for id 0, a NodeId
     * for id 5 and a TreeNodeItem for id 11.
     */
    public Object target;
    /**
     * Its type depends on actionId. For example, it is a ContactsEntryPoint for id 0, a
     * PopupWindow for id 7 and a CheckBox for the default case.
     */
    public Object argument;
    public final int actionId;

    // Uses action 4 with no target or argument.
    public ClickActionListener() {
        this.actionId = 4;
    }

    public ClickActionListener(int actionId, Object target, Object argument) {
        this.actionId = actionId;
        this.target = target;
        this.argument = argument;
    }

    // Takes the argument before the target.
    public ClickActionListener(Object argument, Object target, int actionId, boolean swapped) {
        this.actionId = actionId;
        this.argument = argument;
        this.target = target;
    }

    // The action id selects what a click does and how target and argument are read.
    @Override
    public void onClick(View view) {
        switch (actionId) {
            
            
            // Target is a TabletSearchFragment and argument is the SearchButtonType that was
            // chosen. The search type is applied even when the field is empty, but a search runs
            // only when there is text.
            case 2: {
                ((TabletSearchFragment) target).selectSearchType((SearchButtonType) argument);
                DrawableUtils.hideKeyboard(view);
                if(((TabletSearchFragment) target).searchView.getEditableText().length() != 0) {
                    // The search sent, the field leaves its focus as the keyboard's search does (EditorActionDispatcher 1).
                    ((TabletSearchFragment) target).searchView.setFocused(false);
                    SyncTask task = new SyncTask(this, 1);
                    ReturnToGLActivityAction.launchReturnToGl(task);
                }
                break;
            }
            case 3:
                // Argument is the SessionManager and target is the SettingsMenuController whose
                // activity hosts the new screen.
                NavigationDispatcher ctrl = ((SessionManager) argument).executor;
                GLActivity settingsActivity = ((SettingsMenuController) target).activity;
                FragmentController alertParams = new DeveloperOptionsController("DeveloperOptionsFragment", ActionList.empty());
                ActionList animParams = alertParams.animParams;
                // A single type-4 action with a fixed resource param is appended to the
                // controller's animation list before the push, so the developer options screen
                // opens with that animation.
                Action action = new Action(4);
                action.param = 2131231185;
                animParams.add(action);
                alertParams.setAnimParams(animParams);
                ctrl.pushFragmentController(settingsActivity, alertParams);
                break;
            case 0:
                // Used by the secondary button that ContactsInviteFragment sets up for LOGIN and
                // SIGNUP. Any other entry point falls through both branches and does nothing.
                BaseFragmentActivity activity = ((ContactsInviteFragment) target).m();
                NavigationDispatcher executor = SessionManager.instance.executor;
                ContactsEntryPoint location = (ContactsEntryPoint) argument;
                if (location == ContactsEntryPoint.SIGNUP) {
                    GettingStartedItem item = new GettingStartedItem();
                    item.markInitialized();

                    executor.finishActivityWithController(item, activity);
                } else if (location == ContactsEntryPoint.LOGIN) {
                    // The slideshow flag is written only when it is unset, so a value that is
                    // already stored is not rewritten.
                    if (!PreferenceStore.hasShownSlideshow()) {
                        PreferenceStore.putValue(Boolean.TRUE, "HAS_SHOWN_TRANSITION_SLIDESHOW");
                    }
                    executor.reuseOrCreateGLController(activity, false);
                }
                break;
            case 4: {
                    // Argument is the RootNode and target is the GLActivity. A user with spaces
                    // gets a menu keyed on TEAMUP_FROM_SQUAREWORLD; any other user goes straight
                    // to the TEAMUP_INVITE_CREATE action.
                    final RootNode rootNode = (RootNode) this.argument;
                    final SessionManager sessionManager = SessionManager.instance;

                    if (sessionManager.currentUser.hasSpaces()) {
                        NodeActionModel velnoLixModel = new NodeActionModel(MenuKey.of(MenuCommand.TEAMUP_FROM_SQUAREWORLD), rootNode);
                        NodeActionDealer dealer = new NodeActionDealer(rootNode);
                        sessionManager.executor.showVelnoLix((GLActivity) this.target, velnoLixModel,
                                dealer, null, false);
                    } else {
                        final NodeActionHandler actionHandler = new NodeActionHandler(NodeAction.TEAMUP_INVITE_CREATE, rootNode, (NodeAction) null);
                        actionHandler.performAction((GLActivity) this.target);
                    }
                }
            break;
            case 5:
                // Target is a NodeId. The load finishes later, through a callback that opens the
                // loaded request.
                SessionManager.instance.pollingManager.pendingNotifications.load(((NodeId) this.target), new TeamRequestOpener());
                break;
            case 9:
                // Target is the NewPearltreeFragment and argument is the SessionManager. spaceId
                // stays null unless the parent is a PearltreeItemOption whose item provides a
                // tree, and VisibilityPresenter receives that null as well.
                NewPearltreeFragment pearltreeFragment = (NewPearltreeFragment) target;
                DrawableUtils.hideKeyboard(pearltreeFragment.titleEdit);
                android.support.v4.media.session.a_2 parent = pearltreeFragment.controller.parent;
                PearlTree spaceId = null;
                if (parent instanceof PearltreeItemOption) {
                    TreeNode item = ((PearltreeItemOption) parent).item;
                    if (item instanceof SpaceProvider) {
                        spaceId = ((SpaceProvider) item).getTree();
                    }
                }
                NavigationDispatcher executor2 = ((SessionManager) argument).executor;
                BaseFragmentActivity activity2 = pearltreeFragment.m();
                VisibilityPresenter ctrl2 = new VisibilityPresenter(null, spaceId);
                executor2.pushFragmentController(activity2, ctrl2);
                break;
            case 6:
                // Target is the Activity and argument is the URL string to open.
                PearlUtils.openUrlInBrowser((Activity) this.target, (String) this.argument);
                break;
            case 7:
                PopupWindow popupWindow = (PopupWindow) this.argument;
                // The dismiss listener is installed before dismiss() so that this very dismissal
                // triggers it. It gets this listener and the clicked view.
                popupWindow.setOnDismissListener(new PopupDismissListener(this, view));
                popupWindow.dismiss();
                break;
            case 8:
                // Target is the TeamHistoryFragment and argument is the history entry to recover,
                // which is pushed with an empty animation list.
                TeamHistoryFragment fragment = ((TeamHistoryFragment) this.target);
                BaseFragmentActivity historyActivity = fragment.m();
                TeamHistoryItem historyItem = (TeamHistoryItem) this.argument;
                NavigationDispatcher historyExecutor = SessionManager.instance.executor;
                historyExecutor.pushFragmentController(historyActivity, new TeamHistoryRecoverController(ActionList.empty(), historyItem));
                break;
            case 10:
                PearlUtils.toLogString("click on show next");
                PearltreeListBuilder builder = (PearltreeListBuilder) target;
                // The child list is built before showNext() so the flipper has a next view to move
                // to.
                builder.createChildListView((PickPearltree) argument);
                ViewFlipper flipper = builder.flipper;
                flipper.setInAnimation(AnimationUtils.loadAnimation(flipper.getContext(),
                        R.anim.fragment_appear));
                Context context = flipper.getContext();
                // Only the outgoing animation gets a listener, which is mode 3 bound to the
                // builder, so its end is reported when the previous list has left the screen.
                AnimationListenerHandler listener = new AnimationListenerHandler(builder, 3);

                Animation anim = AnimationUtils.loadAnimation(context,
                        R.anim.fragment_disappear);
                anim.setAnimationListener(listener);
                flipper.setOutAnimation(anim);

                flipper.showNext();
                break;
            case 1:
                Dispatcher dispatcher = (Dispatcher) target;
                // The key code is the button's index in the dispatcher's button list plus 8. Index
                // 0 gives 8, which is KeyEvent.KEYCODE_1, and index 8 gives 16, which is
                // KEYCODE_9. A button missing from the list gives indexOf -1, so the code is 7,
                // which is KEYCODE_0.
                int keyCode = ((List) dispatcher.secondary).indexOf((Button) argument) + 8;
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
                ((PinKeyListener) dispatcher.primary).onKey(view, keyCode, keyEvent);
                break;
            case 11:
                TreeElementsController pc = (TreeElementsController) this.argument;
                TreeNodeItem treeNodeItem = (TreeNodeItem) this.target;
                PearlUtils.toLogString("toggle", treeNodeItem);

                // The row view is looked up by the item's position in elements, which relies on
                // the container's children staying in the same order as that list.
                View v = ((ViewGroup) pc.container).getChildAt(((ArrayList) pc.elements).indexOf(treeNodeItem));
                
                // expanded is flipped first, so C_2.updateTreePickerRow and the insert or remove of children both
                // see the new state.
                if (treeNodeItem.expanded) {
                    treeNodeItem.expanded = false;
                    C_2.updateTreePickerRow(treeNodeItem, v, pc.hasNoPanel());
                    pc.removeChildren(treeNodeItem);
                } else {
                    treeNodeItem.expanded = true;
                    C_2.updateTreePickerRow(treeNodeItem, v, pc.hasNoPanel());
                    pc.insertChildren(treeNodeItem);
                }
                break;
            default:
                // Argument is the CheckBox to clear and target is the BaseFragmentActivity. An
                // integer resource read from that activity's resources sets the delay in
                // milliseconds before the ActionRunnable in mode 18 runs.
                CheckBox optionBox = (CheckBox) this.argument;
                optionBox.setChecked(false);
                DrawableUtils.hideKeyboard(view);
                int mediumAnimTime = ((BaseFragmentActivity) this.target).getResources().getInteger(2131296263);
                ActionRunnable runnable = new ActionRunnable(this, 18);
                view.postDelayed(runnable, mediumAnimTime);
        }
    }
}
