/*
 * A dialog fragment listing where a tree may be placed. createView inflates the layout, wires the
 * close button and sets the title. bindControllerView builds one ListEntry per choice and enables
 * each one from the presenter's node and parent. Only the default choice is always listed; then
 * one row follows per space the user belongs to, and a private row is added only for premium
 * users. The rows are shown in the ListView with a Callback carrying id 22.
 */
package app.newtree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentClickListener;
import controller.fragment.FragmentController;
import app.core.SessionManager;
import app.dispatch.Callback;
import app.space.model.SpaceMember;
import app.state.UserSpaces;
import app.tree.PearlTree;

public final class VisibilityFragment extends AutoControllerFragment<VisibilityPresenter> {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VisibilityPresenter presenter = controller;
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The close view gets a FragmentClickListener with id 0, and the title view is made
		// visible with a fixed string.
		View view = inflater.inflate(2131427499, container, false);
		
		View closeDialog = view.findViewById(2131230861);
		closeDialog.setOnClickListener(new FragmentClickListener(this, 0));
		
		AutoResizeTextView dialogTitle = (AutoResizeTextView) view.findViewById(2131231183);
		dialogTitle.setText(2131624019);
		dialogTitle.setVisibility(View.VISIBLE);
		
		return view;
	}
	
	@Override
	public final FragmentController createController(Bundle savedInstanceState) {
		return new VisibilityPresenter();
	}

	@Override
	public final void bindControllerView(
			FragmentController controller, View view) {
		
		VisibilityPresenter presenter = (VisibilityPresenter)controller;
		
		UserSpaces spaces = SessionManager.instance.currentUser;
		List<ListEntry> items = new ArrayList<>();
		PearlTree node = this.controller.node;
		PearlTree parent = this.controller.parent;
		
		// Visibility options
		
		boolean privateEnabled =
			(node == null) || !(node.isPrivate() || node.isShared());
		// The default row is enabled when there is no node, or when the node is neither private
		// nor shared.
		items.add(new ListEntry(
				getString(2131624022),
				privateEnabled,
				ItemType.DEFAULT,
				false));
		
		// Each space row is enabled only if all four checks pass. A null node or a null parent
		// lifts that side's limits.
		for (SpaceMember spaceMember : (java.util.List<SpaceMember>) spaces.spaces) {
			// The node has no team, or its team is this space.
			boolean teamMatches =
				(node == null)
				|| (node.getTeam() == null)
				|| Objects.equals(node.getTeam().spaceModel, spaceMember.getSpace());
			// The node is not shared, and either its owner account is not a team or the node's
			// team is this space.
			boolean ownerAllows =
				(node == null) || !node.isShared()
					&& (!node.getOwnerAccount().isTeam()
						|| ((node.getTeam() != null) && Objects.equals(node.getTeam().spaceModel,
							spaceMember.getSpace())));
			// The parent has no team ids, or exactly one, and that one is this space. For example,
			// with parent team ids {A}, space A passes and space B fails.
			boolean parentHosts = !((parent != null) && (!parent.collectTeamIds().isEmpty()))
				|| ((parent.collectTeamIds().size() == 1) && Objects.equals(
					parent.collectTeamIds().iterator().next(),
					spaceMember.getSpace()));
			// The parent has neither a foreign child nor a private team, or its only team id is
			// this space.
			boolean parentAllows = (parent == null)
				|| !(parent.hasForeignChild() || (parent.isPrivateTeam()))
				|| ((parent.collectTeamIds().size() == 1)
					&& Objects.equals(
						parent.collectTeamIds().iterator().next(),
						spaceMember.getSpace()));
			boolean enabled = teamMatches && ownerAllows && parentHosts && parentAllows;
			String name = spaceMember.space.getName();
			items.add(new ListEntry(
					name,
					enabled,
					new NodeItem(spaceMember.space),
					false));
		}
		
		if (spaces.isPremium()) {
			String label = getString(2131624021);
			// The private row is disabled when the node is owned by a team account that is not
			// premium, or when the parent has an unshared foreign item or is a private team.
			boolean enabled = !((node != null)
					&& node.getOwnerAccount().isTeam() && !node.getOwnerAccount().isPremium())
				&& ((parent == null)
					|| !(parent.hasUnsharedForeign() || (parent.isPrivateTeam())));
			items.add(new ListEntry(label, enabled, ItemType.OWNED, false));
		}

		ListView listView = (ListView)view.findViewById(2131231717);
		android.support.v4.media.session.a_2.showEntries(
			getContext(),
			listView,
			items,
			new Callback(this, 22));
	}

	@Override
	public final void refreshControllerView(FragmentController controller) {
		VisibilityPresenter presenter = (VisibilityPresenter)controller;
	}

}
