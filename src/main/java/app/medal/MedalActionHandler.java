/*
 * Turns a tap on a network medal into a navigation step chosen by kind and earnedCount. With a
 * positive count, kind 0 shows a connections dialog, kind 1 pushes a team list and any other kind
 * pushes an alias list. Otherwise each kind pushes a NodeInfoController with its own empty-list
 * title, message and icon, and kind 0 also adds an invite button. Every branch builds its
 * ActionList from the tapped button's screen point via getRect.
 */
package app.medal;

import com.lansano.pearldroid.R;

import actions.Action;
import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.contacts.ConnectionsListType;
import app.core.SessionManager;
import app.teamlist.TeamListScreen;
import app.tree.NavigationDispatcher;
import app.tree.RootNode;
import app.ui.alias.AliasListState;
import nodeinfo.NodeInfo;
import nodeinfo.NodeInfoController;

import java.util.HashSet;

public final class MedalActionHandler implements MedalAction{

	public final int kind;
	public final SessionManager activity;
    /**
     * Only its sign is used: above zero shows the list, zero or below shows the info screen.
     */
    public final int earnedCount;
    public final NavigationDispatcher navigator;
    public final RootNode listener;

	public MedalActionHandler(SessionManager activity, int earnedCount, NavigationDispatcher navigator, RootNode listener, int kind) {
		this.kind = kind;
		this.activity = activity;
        this.earnedCount = earnedCount;
        this.navigator = navigator;
        this.listener = listener;
    }

	/**
	 * Opens the friends, teams or aliases screen depending on the kind,
	 * or an information screen when the count is zero.
	 */
	@Override
	public final void perform (MedalButton sender) {
		switch (kind) {
			case 0: {
				BaseFragmentActivity currentActivity = activity.currentActivity;
				if (earnedCount > 0) {
					ConnectionsListType simpleDisplay = ConnectionsListType.SIMPLE_DISPLAY;
					// order is written on the shared enum constant, so it stays set for every
					// later user of SIMPLE_DISPLAY.
					simpleDisplay.order = 1;
					navigator.showDialogFragment(currentActivity, simpleDisplay, listener, ActionList.of(sender.getRect(), 0));
				} else {
					NodeInfo nodeInfo = new NodeInfo(currentActivity.getString(R.string.dialog_network_friends_empty_list_title), currentActivity.getString(R.string.dialog_network_friends_empty_list_message), R.drawable.tree_info_medal_friends_edge, null, ActionList.of(sender.getRect(), 0));
					String inviteLabel = currentActivity.getString(R.string.invite_friends);
					// The no-arg constructor gives mode 0, so a click pushes the invite
					// controller; activity is filled in on the next line, before any click can
					// happen.
					MedalClickListener clickListener = new MedalClickListener();
					clickListener.activity = currentActivity;
					nodeInfo.setPrimaryAction(inviteLabel, clickListener);
					navigator.pushFragmentController(currentActivity, new NodeInfoController(listener, nodeInfo));
				}
				break;
			}
			case 1: {
				BaseFragmentActivity currentActivity = activity.currentActivity;
				if (earnedCount > 0) {
					ActionList actions = ActionList.of(sender.getRect(), 0);
					TeamListScreen teamListScreen = new TeamListScreen("TeamListFragment");
					boolean hasMatchingAction = false;
					// Checks whether the list just built from the button point holds any action of
					// type 2; if so, a type-4 action with the click icon is appended before the
					// screen receives the list.
					for (Action action : (HashSet<Action>) actions.actions) {
						hasMatchingAction |= action.type == 2;
					}
					if (hasMatchingAction) {
						Action action = new Action(4);
						action.iconResId = R.drawable.click;
						actions.add(action);
					}
					teamListScreen.setAnimParams(actions);
					navigator.pushFragmentController(currentActivity, teamListScreen);
				} else {
					// Unlike kind 0, the empty team screen gets no primary action.
					NodeInfo nodeInfo = new NodeInfo(currentActivity.getString(R.string.dialog_network_group_empty_list_title), currentActivity.getString(R.string.dialog_network_group_empty_list_message), R.drawable.tree_info_medal_groups_edge, null, ActionList.of(sender.getRect(), 0));
					navigator.pushFragmentController(currentActivity, new NodeInfoController(listener, nodeInfo));
				}
				break;
			}
			// Every kind other than 0 and 1, negative values included, lands here.
			default: {
				BaseFragmentActivity currentActivity = activity.currentActivity;
				if (earnedCount > 0) {
					ActionList actions = ActionList.of(sender.getRect(), 0);
					AliasListState aliasListState = new AliasListState("AliasListFragment");
					boolean hasMatchingAction = false;
					// Same type-2 check and type-4 addition as the team branch.
					for (Action action : (HashSet<Action>) actions.actions) {
						hasMatchingAction |= action.type == 2;
					}
					if (hasMatchingAction) {
						Action action = new Action(4);
						action.iconResId = R.drawable.click;
						actions.add(action);
					}
					aliasListState.setAnimParams(actions);
					navigator.pushFragmentController(currentActivity, aliasListState);
				} else {
					NodeInfo nodeInfo = new NodeInfo(currentActivity.getString(R.string.dialog_aliases_empty_list_title), currentActivity.getString(R.string.dialog_aliases_empty_list_message), R.drawable.tree_info_medal_aliases_edge, null, ActionList.of(sender.getRect(), 0));
					navigator.pushFragmentController(currentActivity, new NodeInfoController(listener, nodeInfo));
				}
				break;
			}
		}
	}
}
