/*
 * Handles the outcome of a team request sent for one list row. Failure codes map to state dialogs,
 * except USER_ALREADY_TARGET_TREE_OWNER, which counts as success. GUEST_USER_SPACE_NOT_ALLOWED
 * resets the row to IDLE, schedules a button redraw and pushes an information screen. A success is
 * accepted only for response type 4, or type 2 with a computed status of 4, 1 or 5; any other
 * response shows the ERROR dialog. Accepted responses mark the row through setSuccess, may raise
 * the team's member count and post a DispatchRunnable ten seconds later on the main thread.
 */
package app.contacts;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;

import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import nodeinfo.NodeInfo;
import nodeinfo.NodeInfoController;
import app.result.RequestCallback;

import app.result.ResultCode;
import app.space.model.SpaceType;
import app.state.UserSpaces;
import app.tasks.DispatchRunnable;
import app.team.CandidacyState;
import app.tree.AssociationRef;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.util2.ActionPolicy;
import app.net2.DrawableUtils;

public final class TeamRequestListener implements RequestCallback {
	public final InviteController owner;
	public final ConnectionsListFragment fragment;
	public final Button button;
	public final ImageView imageView;
	public final int position;
	public final PearlTree request;
	public final UserSpaces info;
	public final PearlTree pendingRequest;

	public TeamRequestListener(InviteController owner, ConnectionsListFragment fragment, Button button, ImageView imageView, int position, PearlTree request, UserSpaces info, PearlTree pendingRequest) {
		this.owner = owner;
		this.fragment = fragment;
		this.button = button;
		this.imageView = imageView;
		this.position = position;
		this.request = request;
		this.info = info;
		this.pendingRequest = pendingRequest;
	}

	@Override
	public final void onFailure(ResultCode resultCode) {
		InviteController inviteController = this.owner;
		if (resultCode == ResultCode.TARGET_TREE_CONTAINS_SUB_TEAM) {
			BaseFragmentActivity activity = inviteController.findFragment().getActivity();
			ActionPolicy.showStateDialog(CandidacyState.PT_CONTAINS_SUBTEAM, activity);
		} else if (resultCode == ResultCode.TREE_CONTAINS_PRIVATE_TREE) {
			BaseFragmentActivity activity = inviteController.findFragment().getActivity();
			ActionPolicy.showStateDialog(CandidacyState.PT_CONTAINS_PRIVATE, activity);
		} else if (resultCode == ResultCode.ALIAS_DELETED || resultCode == ResultCode.TARGET_TREE_DELETED) {
			BaseFragmentActivity activity = inviteController.findFragment().getActivity();
			ActionPolicy.showStateDialog(CandidacyState.PT_DELETED, activity);
		} else if (resultCode == ResultCode.USER_ALREADY_TARGET_TREE_OWNER) {
			// The user already owns the target tree, so the row is shown as succeeded rather than
			// failed.
			inviteController.setSuccess(this.fragment, this.button, this.imageView, this.position, true);
			this.fragment.listView.invalidateViews();
		} else if (resultCode == ResultCode.GUEST_USER_SPACE_NOT_ALLOWED) {
			Resources resources = inviteController.findFragment().getActivity().getResources();
			NodeInfo nodeInfo;
			// With a team, the message names both the user and the team, and the icon depends on
			// whether the team type is EDUCATION. Without one, only the user's name is used.
			if (this.request.hasTeam()) {
				String string = resources.getString(2131625395);
				UserSpaces userSpaces = this.info;
				nodeInfo = new NodeInfo(string, resources.getString(2131625394, new Object[]{userSpaces.name, this.request.getTeam().getName()}), this.request.getTeam().getType() == SpaceType.EDUCATION ? 2131165490 : 2131165491, null, null);
			} else {
				String string = resources.getString(2131625393);
				nodeInfo = new NodeInfo(string, resources.getString(2131625392, new Object[]{this.info.name}), 2131165508, null, null);
			}
			// The row goes back to IDLE before the delayed redraw, so applyButtonState draws the
			// idle button.
			RequestState requestState = RequestState.IDLE;
			SparseArray statuses = inviteController.statusByUserId;
			statuses.put(position, requestState);
			// Worked delay: a load 300 ms ago gives max(1000 − 300, 0) = 700 ms. A load 1500 ms
			// ago gives max(−500, 0) = 0, so the redraw runs at once.
			if (button != null) {
				// Refresh the button no earlier than one second after the last load
				button.postDelayed(new RefreshRunnable(inviteController, this.fragment, button, this.imageView, position, 1), Math.max(1000L - (DrawableUtils.now() - inviteController.lastLoadTime), 0L));
			}
			NodeInfoController nodeInfoController = new NodeInfoController(null, nodeInfo);
			NavigationDispatcher navigationDispatcher = SessionManager.instance.executor;
			BaseFragmentActivity activity = inviteController.findFragment().getActivity();
			navigationDispatcher.getClass();
			navigationDispatcher.pushFragmentController(activity, nodeInfoController);
		} else {
			BaseFragmentActivity activity = inviteController.findFragment().getActivity();
			Resources resources = inviteController.findFragment().getActivity().getResources();
			int messageResId = resultCode.messageResId;
			// A result code with no message resource (0) shows the ERROR dialog with an empty
			// string.
			String message = messageResId != 0 ? resources.getString(messageResId) : "";
			ActionPolicy.showStateDialogWithArg(CandidacyState.ERROR, activity, message);
		}
	}

	@Override
	public final void onSuccess(ResultCode resultCode, app.result.RequestState response) {
		PearlUtils.toLogString("team request response", response);
		int type = response.type;
		boolean immediate = type == 4;
		boolean accepted = type == 2 && (response.computeStatus() == 4 || response.computeStatus() == 1 || response.computeStatus() == 5);
		// Types other than 2 and 4, and type 2 with any other status, end here without touching
		// the row.
		if (!immediate && !accepted) {
			BaseFragmentActivity activity = this.owner.findFragment().getActivity();
			ActionPolicy.showStateDialog(CandidacyState.ERROR, activity);
			return;
		}
		// The member count rises only for an immediate response (type 4) or status 5, and only
		// when the request's tree is the current team tree. Status 4 or 1 marks the row without
		// counting a member.
		if (immediate || response.computeStatus() == 5) {
			if (this.request.isCurrentTeamTree()) {
				AssociationRef association = this.request.getOwnerAccount().association;
				int memberCount = association.memberCount;
				int newMemberCount = memberCount + 1;
				if (newMemberCount != memberCount) {
					association.memberCount = newMemberCount;
				}
				// The event fires whenever the tree is the current team tree, right after the
				// count is raised.
				this.pendingRequest.dispatchEvent("MEMBER_COUNT_CHANGED");
			}
		}
		this.owner.setSuccess(this.fragment, this.button, this.imageView, this.position, true);
		this.fragment.listView.invalidateViews();
		// Posted through a main-looper Handler, so the runnable executes on the main thread ten
		// seconds after this success.
		new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(this, 4), 10000L);
	}
}
