/*
 * Handles taps on contact list rows and on a tree navigation prompt, with the mode choosing which.
 * In mode 0 the connections list kind decides the step: return to the GL screen to sync
 * associations, process a contact, send a private message, invite, request a connection, or toggle
 * a user in a removal list. Message and connection requests first mark the user PROCESSING in the
 * controller's statusByUserId map and restyle the button, then let an ItemCallback report the
 * outcome. Other modes open the node controller fragment for a tree root.
 */
package app.contacts;

import app.navigation.NavigationPromptAction;

import actions.ActionList;

import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.RootNode;
import app.tree.AssociationUser;
import app.check.Checks;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.util2.AppUtils;
import app.navigation.DeferredClickTask;
import app.ralrifen.PromptAction;
import panel.ReturnToGLActivityAction;
import app.activity.BaseFragmentActivity;
import app.util.BitUtils;
import app.net2.DrawableUtils;
import amf.service.AmfBridge;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Click handler whose fields change meaning with mode. In mode 0, holder is a ConnectionsListFragment and
 * data a UserAmf. In other modes, holder is a DeferredClickTask, data a NavigationDispatcher, iconView an
 * ActionList and actionButton an AssociationUser.
 */
public final class ItemClickListener implements View.OnClickListener {
	/**
	 * 0 selects the contact row branch; every other value runs the navigation branch.
	 */
	public final int mode;
	public final Object holder;
	public final Object data, iconView, actionButton;

	public ItemClickListener(Object holder, Object data, Object iconView, Object actionButton, int mode) {
		this.mode = mode;
		this.holder = holder;
		this.data = data;
		this.iconView = iconView;
		this.actionButton = actionButton;
	}

	@Override
	public final void onClick(View v) {
		int userId;
		RequestState status;
		BaseFragmentActivity activity;
		switch (this.mode) {
			case 0:
				UserAmf user = (UserAmf) this.data;
				PearlUtils.toLogString("contact item clicked");
				ConnectionsListFragment fragment = (ConnectionsListFragment) this.holder;
				InviteController contactListController = fragment.controller;
				ConnectionsListType type = contactListController.kind;
				SparseArray<RequestState> statusMap = contactListController.statusByUserId;
				// Cases follow the ordinal of the list's ConnectionsListType; unlisted ordinals do
				// nothing.
				switch (type.ordinal()) {
					case 0:
					case 7:
						// A bit test on the kind's order picks the DeferredAction mode. Mode 0
						// waits for the GLActivity menu to close before syncing, and mode 1
						// schedules the sync at once.
						if (BitUtils.check(3, fragment.controller.kind.order)) {
							ReturnToGLActivityAction.launchReturnToGl(new DeferredAction(this, 0));
						} else {
							ReturnToGLActivityAction.launchReturnToGl(new DeferredAction(this, 1));
						}
						break;
					case 1:
						activity = fragment.getHostActivity();
						int userId2 = user.userId;
						SessionManager.instance.executor.processContact(activity, userId2, 1, ActionList.empty(), statusMap);
						break;
					case 2:
					case 4:
						// The clicked view itself must be the Button, because it is cast here and
						// restyled by applyButtonState.
						Button actionButton = (Button) v;
						ImageView iconView = (ImageView) this.iconView;
						TreeNode tree = contactListController.source;
						Checks.checkNotNull(tree);
						int userId3 = user.userId;
						// PROCESSING is stored before applyButtonState so that the call, given
						// only the user id, sees the new state. The load time is stamped before
						// the message request goes out.
						RequestState requestState = RequestState.PROCESSING;
						statusMap.put(userId3, requestState);
						contactListController.applyButtonState(actionButton, iconView, userId3);
						contactListController.lastLoadTime = DrawableUtils.now();
						LinkedList createMsgArrayList = new LinkedList();
						createMsgArrayList.add(Integer.valueOf(userId3));
						// ItemCallback mode 1 handles the message result; case 6 uses mode 0 for
						// connection requests.
						AppUtils.sendPrivateMsgs(tree, createMsgArrayList,
								new ItemCallback(contactListController, fragment, actionButton, iconView, userId3, 1));
						break;
					case 3:
					case 5:
						// Invitations take a list, so the single user is wrapped in a one-entry
						// list.
						LinkedList<UserAmf> users = new LinkedList();
						users.add(user);
						contactListController.createInvitations(fragment, fragment.actionButtons, fragment.actionIcons, users);
						break;
					case 6:
						Button button = (Button) v;
						ImageView imageView = (ImageView) this.iconView;
						userId = user.userId;
						status = RequestState.PROCESSING;
						ArrayList<Integer> userIds = new ArrayList();
						userIds.add(Integer.valueOf(userId));
						statusMap.put(userId, status);
						contactListController.applyButtonState(button, imageView, userId);
						AmfBridge cache = CacheHolder.instance.userCache;
						// The request is keyed by the signed-in user's key and carries a
						// one-element id list.
						AmfBridge.requestConnectionWithUserList(SessionManager.instance.currentUser.key, userIds, new ItemCallback(contactListController, fragment, button, imageView, userId, 0));
						break;
					case 8:
						Button actionButton2 = (Button) this.actionButton;
						ImageView iconView2 = (ImageView) this.iconView;
						int userId4 = user.userId;
						LinkedList removedList = contactListController.removedUsers;
						// Tapping toggles the user. A user already in removedUsers is taken out
						// and shown IDLE; otherwise the user is added and shown
						// SUCCESS_REVERSABLE. This path therefore never adds the same user twice.
						if (removedList.contains(user)) {
							removedList.remove(user);
							contactListController.setStatus(fragment, actionButton2, iconView2, userId4, true, RequestState.IDLE);
						} else {
							removedList.add(user);
							contactListController.setStatus(fragment, actionButton2, iconView2, userId4, true, RequestState.SUCCESS_REVERSABLE);
						}
						fragment.listView.invalidateViews();
						// Passes true when removedUsers is as large as the full user list, for
						// example 4 of 4 marked.
						fragment.updateTitleText(contactListController.getUsers().size() == removedList.size());
						break;
					default:
						break;
				}
				break;
			default:
				ActionList actionContext = (ActionList) this.iconView;
				NavigationDispatcher editor = (NavigationDispatcher) this.data;
				PromptAction promptAction = (NavigationPromptAction) ((DeferredClickTask) this.holder).payload;
				RootNode rootNode = (RootNode) ((DeferredClickTask) this.holder).target;
				// When the root's model is loaded, that root is shown directly. Otherwise the tree
				// is looked up by the association's pearlId and its root is shown instead. Both
				// calls pass 2 and the stored ActionList.
				if (rootNode.model.isLoaded()) {
					editor.showNodeControllerFragment((GLActivity) promptAction.activity, rootNode, 2, actionContext);
				} else {
					AssociationUser association = (AssociationUser) this.actionButton;
					PearlTree pearlTree = association.dispatcher.getTreeByPearlId(association.pearlId);
					editor.showNodeControllerFragment((GLActivity) promptAction.activity, pearlTree.getRootNode(), 2, actionContext);
				}
				break;
		}
	}
}
