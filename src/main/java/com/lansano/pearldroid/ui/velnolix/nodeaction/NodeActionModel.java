/*
 * Builds and filters the flat list of menu items shown for one tree node's action display.
 * buildItems appends every possible item in a fixed order, each tagged with the key of the menu it
 * sits under. Its branches depend on the node's model, the user's invite and personal flags, the
 * audience type and ViewUtils.useScaledOffset. getItems rebuilds that list on each call, accepts
 * then decides for each item whether it shows and may move a depth 2 item to depth 3, and
 * createRoot makes the header item for the model's action key. Only the action type, the two flags
 * and the audience go into a parcel.
 */
package com.lansano.pearldroid.ui.velnolix.nodeaction;

import app.tree.SpaceProvider;
import app.tree.TreeNode;

import app.velnolix.ItemHolder;
import app.velnolix.NodeHolder;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;

import app.menu2.ActionMenuItem;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;
import app.util2.ActionPolicy;

import layout.ActionPositions;
import app.sprite2.ThemePalettes;

import app.space.model.SpaceType;

import app.core.SessionManager;

import app.database.PearlUtils;

import app.ui.ViewUtils;

import app.action.NodeAction;

public final class NodeActionModel extends StarModelBase<MenuKey> implements NodeHolder {

	public static final Parcelable.Creator<NodeActionModel> CREATOR = new TypedParcelCreator(26);
	/**
	 * The key whose type picks the root item in createRoot; only its type is written to a parcel.
	 */
	public final MenuKey action;
	/**
	 * When false, buildItems adds INVITE_TO_SEE and the plain TEAMUP_INVITE item; when true it
	 * opens the teamup choices and the ItemHolder form of the invite item.
	 */
	public final boolean canInvite;
	public final boolean isPersonal;
	/**
	 * Rebuilt from empty by getItems on every call, so it only holds what the last build produced.
	 */
	public final ArrayList<app.velnolix.TreeNode> items;
	/**
	 * EDUCATION switches the directory items to the education positions; any other value uses the
	 * standard ones.
	 */
	public final SpaceType audience;

	/**
	 * buildItems reads its model to pick the image and background branches and to check for a team
	 * owner.
	 */
	public TreeNode node;

	public NodeActionModel(final MenuKey action, final TreeNode node) {
		// Reads the flags from the current user in SessionManager. The delegated constructor runs
		// buildItems before node is assigned below, so that first list is built as for a null
		// node; getItems later rebuilds it with the node in place.
		this(action, SessionManager.instance.currentUser.canInvite(), SessionManager.instance.currentUser.isPersonal(), SessionManager.instance
				.currentUser.getCurrentSpaceType());
		this.node = node;
	}

	public NodeActionModel(final MenuKey action, final boolean canInvite, final boolean isPersonal,
			final SpaceType audience) {
		super();
		this.action = action;
		this.canInvite = canInvite;
		this.isPersonal = isPersonal;
		this.items = new ArrayList<app.velnolix.TreeNode>();
		this.audience = audience;
		// Builds once here so items is filled even before getItems is called.
		this.buildItems();
	}

	/**
	 * A space root always gets the first icon, whatever isCategory says. Otherwise isCategory
	 * picks between the other two icons. Every call here passes false. A personal tree is in no
	 * space (AmfBridge.toTreeSpace gives none for team id 0), so it is no space root.
	 */
	public static int getCustomizeIconRes(final TreeNode node, final boolean isCategory) {
		final int res;
		// The instanceof test comes first so getSpace is only called on nodes that provide a
		// space, and a null space goes straight to the isCategory choice.
		if ((node instanceof SpaceProvider) && ((SpaceProvider) node).getSpace() != null && ((SpaceProvider) node).getSpace().isSpaceRoot()) {
			res = 2131624693;
		} else if (isCategory) {
			res = 2131624694;
		} else {
			res = 2131624692;
		}
		return res;
	}

	@Override
	public TreeNode getNode() {
		return this.node;
	}

	@Override
	public void setNode(final TreeNode node) {
		this.node = node;
	}

	@Override
	public List<app.velnolix.TreeNode> getItems() {
		// Clearing first keeps the list from doubling, and rebuilding resets any depth that
		// accepts moved from 2 to 3 on an earlier pass. The same list object is returned each
		// time, so a caller holding it sees its contents replaced on the next call.
		this.items.clear();
		this.buildItems();
		return this.items;
	}

	@Override
	public app.velnolix.TreeNode createRoot() {
		final TreeNode node = this.node;
		final MenuKey key = this.action;
		final int icon;
		// The icon is chosen by the ordinal of the key type, so the case numbers follow the
		// declaration order of that enum, and reordering it changes the icons. Ordinal 9 and any
		// ordinal above 14 fall to default and get -1; ordinal 13, for example, asks
		// getCustomizeIconRes with isCategory false.
		switch (key.type.ordinal()) {
		case 0:
			icon = R.string.node_delete;
			break;
		case 1:
		case 2:
			icon = R.string.node_group_edit;
			break;
		case 3:
			// A missing node or an empty model gets the share string; a node with a non-empty
			// model gets the other icon.
			if (node == null || node.model.isEmpty()) {
				icon = R.string.node_group_share;
			} else {
				icon = 2131624740;
			}
			break;
		case 4:
			icon = R.string.node_group_manage_team;
			break;
		case 5:
			icon = R.string.node_team_leave_alone_edit;
			break;
		case 6:
			icon = 2131624676;
			break;
		case 7:
			icon = 2131624696;
			break;
		case 8:
			icon = 2131624736;
			break;
		case 10:
			icon = 2131624770;
			break;
		case 11:
			icon = 2131624738;
			break;
		case 12:
			icon = 2131624703;
			break;
		case 13:
			icon = NodeActionModel.getCustomizeIconRes(node, false);
			break;
		case 14:
			icon = R.string.node_explore;
			break;
		default:
			icon = -1;
			break;
		}
		// The same value goes in the third and fifth arguments, and the second is null where the
		// items from buildItems pass the key of the menu they belong to.
		return new app.velnolix.TreeNode(key, null, icon, -1, icon, null);
	}

	@Override
	public boolean accepts(final app.velnolix.TreeNode item) {
		// Items that are not ActionMenuItem show only when expandable; for ActionMenuItem this
		// default is replaced below.
		boolean isDisplayed = item.isExpandable();

		if (item instanceof ActionMenuItem) {
			final ActionMenuItem menuItem = (ActionMenuItem) item;
			final NodeAction action = menuItem.action;

			final NodeAction subAction = menuItem.getSubmenu();
			final boolean isAvailable = ActionPolicy.isActionAvailable(action, this.node, subAction);

			boolean isEditor = false;
			boolean isViewer;
			if (isAvailable) {
				// Only computed for available actions. Any level but 1 counts as editor, and level
				// 4 also counts as viewer. Traced: level 1 gives editor false and viewer false, so
				// an available item shows; level 4 gives editor true and viewer true, so a depth 2
				// item is moved to depth 3 and still hidden; any other level moves it and shows
				// it.
				final int accessLevel = AppUtils.getAccessLevel(this.node, action);
				isEditor = accessLevel != 1;
				isViewer = accessLevel == 4;
			} else {
				isViewer = false;
			}
			// editable items waiting at depth 2 move to the promotion depth
			if (isEditor && isAvailable) {
				if (menuItem.depth == 2) {
					// The move is kept on the item itself, and NodeActionDealer.deal treats depth
					// 3 as the promotion tap instead of running the action; getItems undoes it by
					// rebuilding.
					menuItem.depth = 3;
				}
			}

			isDisplayed = isAvailable && !isViewer;
		}

		PearlUtils.toLogString("node", item, "visible", isDisplayed);
		return isDisplayed;
	}

	/**
	 * Appends every item in a fixed order. The second key of each item names the menu it sits
	 * under, so one action can appear under several menus, as CUSTOMIZE_USER_AVATAR_IMAGE does
	 * under ABOUT and EDIT_ON_ROOT. Nothing here is filtered by rights; that is left to accepts.
	 */
	private void buildItems() {

		/* EDITING NODE */
		final app.velnolix.TreeNode jumpContributorsAndEditors;

		// Read once so the MANAGE_TEAM group and the directory section use one value for the whole
		// build: when true MANAGE_TEAM sits under EDIT, when false under SHARE, and exactly one of
		// the two is added.
		final boolean scaledOffsetActionUse = ViewUtils.useScaledOffset;
		
		app.velnolix.TreeNode editinZoneRoot = new ActionMenuItem(NodeAction.ADD_SECTION, MenuKey.of(MenuCommand.EDIT_ON_ROOT), 2131624681, ActionPositions.addSection);
		this.items.add(editinZoneRoot);
		
		this.items.add(new app.velnolix.TreeNode(MenuKey.of(MenuCommand.ABOUT),
									MenuKey.of(MenuCommand.EDIT_ON_ROOT), 
									2131624678,
									-1, 
									2131624678, 
									ActionPositions.about));
		this.items.add(new ActionMenuItem(NodeAction.ABOUT_NAME, MenuKey.of(MenuCommand.ABOUT), 2131624680, ActionPositions.about));
		this.items.add(new ActionMenuItem(NodeAction.ABOUT_LOCATION,  
										   MenuKey.of(MenuCommand.ABOUT),
										   2131624679, 
										   ActionPositions.aboutLocation));
		this.items.add(new ActionMenuItem(NodeAction.ABOUT_BIO,
										  MenuKey.of(MenuCommand.ABOUT), 
										  2131624677, 
										  ActionPositions.aboutBio));

		this.items.add(new ActionMenuItem(NodeAction.CUSTOMIZE_USER_AVATAR_IMAGE, MenuKey.of(MenuCommand.ABOUT), 2131624690, ActionPositions.avatarUser));
		this.items.add(new ActionMenuItem(NodeAction.CUSTOMIZE_USER_AVATAR_IMAGE, MenuKey.of(MenuCommand.EDIT_ON_ROOT), 2131624690, ActionPositions.avatarUser));
		
		
		this.items.add(new ActionMenuItem(NodeAction.CUSTOMIZE_TREE_IMAGE, MenuKey.of(MenuCommand.EDIT_ON_ROOT), 2131624702, 
										  ActionPositions.treeImage));
		this.items.add(new ActionMenuItem(NodeAction.CUSTOMIZE_TITLE, MenuKey.of(MenuCommand.EDIT), 2131624706,
										  ActionPositions.title));
		this.items.add(new ActionMenuItem(NodeAction.CUSTOMIZE_EDITORIAL, MenuKey.of(MenuCommand.EDIT), 2131624698, ActionPositions.editorial));

		this.items.add(new ActionMenuItem(NodeAction.ADD_SECTION, MenuKey.of(MenuCommand.EDIT), 2131624681, ActionPositions.addSection));

		this.items.add(new app.velnolix.TreeNode(MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY),
									MenuKey.of(MenuCommand.EDIT), 
									2131624696, 
									-1, 
									2131624697, 
									ActionPositions.customizeDisplay));

		// Three cases: no node or model adds one tree image item; a space root model adds a
		// CUSTOMIZE_TREE_IMAGE submenu whose image only and image and background choices are both
		// added inside this branch; any other model adds the single item.
		if (this.node == null || this.node.getModel() == null) {
			this.items.add(new ActionMenuItem(NodeAction.CUSTOMIZE_TREE_IMAGE, 
										      MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY),
										      2131624703,
										      ActionPositions.treeImage));
		} else if (this.node.getModel().isSpaceRoot()) {
			this.items.add(new app.velnolix.TreeNode(MenuKey.of(MenuCommand.CUSTOMIZE_TREE_IMAGE),
										MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY), 
										2131624703, 
										-1, 
										2131625228, 
										ActionPositions.treeImage));

		this.items.add(new ActionMenuItem(NodeAction.CUSTO_IMAGE_ONLY, MenuKey.of(MenuCommand.CUSTOMIZE_TREE_IMAGE), 2131625227, ActionPositions.treeImageOnly));
		this.items.add(new ActionMenuItem(NodeAction.CUSTO_IMAGE_AND_BACKGROUND, MenuKey.of(MenuCommand.CUSTOMIZE_TREE_IMAGE), 2131625224,
										  ActionPositions.treeImageAndBackground));
		} else {
			this.items.add(new ActionMenuItem(NodeAction.CUSTOMIZE_TREE_IMAGE, 
										      MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY), 
										      2131624703, 
										      ActionPositions.treeImage));
		}
		// The null and non-root branches add the same depth 2 item; only a space root model gets
		// the CUSTOMIZE_TREE_BACKGROUND submenu with its two choices.
		if (this.node == null || this.node.getModel() == null) {
			// With a null node getCustomizeIconRes finds no space and, given false, returns its
			// last icon.
			final app.velnolix.TreeNode backgroundImageItem = new ActionMenuItem(NodeAction.CUSTOMIZE_BACKGROUND_IMAGE, MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY), getCustomizeIconRes(this.node, false),
					ActionPositions.backgroundImage);
			// Depth 2 makes the item a candidate for the move to depth 3 in accepts.
			backgroundImageItem.depth = 2;
			this.items.add(backgroundImageItem);
		} else if (this.node.getModel().isSpaceRoot()) {
			this.items.add(new app.velnolix.TreeNode(MenuKey.of(MenuCommand.CUSTOMIZE_TREE_BACKGROUND),
										MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY), 
										getCustomizeIconRes(this.node, false), 
										-1, 
										2131625226, 
										ActionPositions.backgroundOnly));

			this.items.add(new ActionMenuItem(NodeAction.CUSTO_BACKGROUND_ONLY, MenuKey.of(MenuCommand.CUSTOMIZE_TREE_BACKGROUND), 2131625225,
									  ActionPositions.backgroundOnly));

			this.items.add(new ActionMenuItem(NodeAction.CUSTO_BACKGROUND_AND_IMAGE, MenuKey.of(MenuCommand.CUSTOMIZE_TREE_BACKGROUND), 2131625224,
									  ActionPositions.treeImageAndBackground));
		} else {
			final app.velnolix.TreeNode backgroundImageItem = new ActionMenuItem(NodeAction.CUSTOMIZE_BACKGROUND_IMAGE, MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY), getCustomizeIconRes(this.node, false),
					ActionPositions.backgroundImage);
			backgroundImageItem.depth = 2;
			this.items.add(backgroundImageItem);
		}
		
		
		final app.velnolix.TreeNode backgroundItem = new ActionMenuItem(NodeAction.CUSTOMIZE_BACKGROUND_ALPHA,
							MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY), 
							2131624691,
							ActionPositions.backgroundAlpha);
					backgroundItem.depth = 2;
					this.items.add(backgroundItem);
		
		
		final app.velnolix.TreeNode zoomItem = new ActionMenuItem(NodeAction.CUSTOMIZE_ZOOM,
								  MenuKey.of(MenuCommand.CUSTOMIZE_DISPLAY),
								  2131624713,
								  ActionPositions.zoom);
			zoomItem.depth = 2;
			this.items.add(zoomItem);
		
		
		final app.velnolix.TreeNode makePublicItem = new ActionMenuItem(NodeAction.MAKE_PUBLIC,
								  MenuKey.of(MenuCommand.EDIT),
								  2131624746, 
								  ActionPositions.makePublic);
		// The public and private switches are depth 2 as well, so an available one whose access
		// level is not 1 becomes a promotion item.
		makePublicItem.depth = 2;
		this.items.add(makePublicItem);
		
		final app.velnolix.TreeNode makePrivateItem = new ActionMenuItem(NodeAction.MAKE_PRIVATE,
				  MenuKey.of(MenuCommand.EDIT),
				  2131624745,
				  ActionPositions.makePrivate);
		makePrivateItem.depth = 2;
		this.items.add(makePrivateItem);
	
		
		// Uses the makePrivate position, the same one as the private switch.
		this.items.add(new ActionMenuItem(NodeAction.CHANGE_SPACE, 
										  MenuKey.of(MenuCommand.EDIT), 
										  2131624685,
										  ActionPositions.makePrivate));

		/* MANAGE TEAM */
		
		if (scaledOffsetActionUse) {
			// Added only in scaled offset mode; the team items added after the share section
			// attach to this group or to the one under SHARE.
			this.items.add(new app.velnolix.TreeNode(MenuKey.of(MenuCommand.MANAGE_TEAM),
										MenuKey.of(MenuCommand.EDIT), 
										R.string.node_group_manage_team, 
										-1, 
										2131624735, 
										ActionPositions.manageTeam));
		}

		// Parent item of the move, shortcut and duplicate actions added next.
		this.items.add(new app.velnolix.TreeNode(MenuKey.of(MenuCommand.MOVE_DUPLICATE),
									MenuKey.of(MenuCommand.EDIT), 
									2131624736, 
									-1, 
									2131624737, 
									ActionPositions.duplicate));
		this.items.add(new ActionMenuItem(NodeAction.MOVE, MenuKey.of(MenuCommand.MOVE_DUPLICATE), R.string.node_move, ActionPositions.move));
		this.items.add(new ActionMenuItem(NodeAction.SHORTCUT, MenuKey.of(MenuCommand.MOVE_DUPLICATE), R.string.node_shortcut, ActionPositions.shortcut));
		this.items.add(new ActionMenuItem(NodeAction.DUPLICATE, MenuKey.of(MenuCommand.MOVE_DUPLICATE), R.string.node_duplicate, ActionPositions.duplicate));

		
		this.items.add(new ActionMenuItem(NodeAction.TRANSFORM_INTO_SECTION, MenuKey.of(MenuCommand.EDIT), 2131624684,
										  ActionPositions.transformIntoSection));
		// Delete opens a submenu holding the confirming DELETE action and a cancel item.
		this.items.add(new app.velnolix.TreeNode(MenuKey.of(MenuCommand.DELETE),
									MenuKey.of(MenuCommand.EDIT), 
									R.string.node_delete, 
									-1, 
									R.string.node_delete, 
									ActionPositions.delete));
		this.items.add(new ActionMenuItem(NodeAction.DELETE, MenuKey.of(MenuCommand.DELETE), R.string.node_delete, ActionPositions.deleteAction));
		final app.velnolix.TreeNode cancelItem = new ActionMenuItem(NodeAction.DELETE_CANCEL, MenuKey.of(MenuCommand.DELETE), R.string.node_delete_cancel, ActionPositions.deleteCancel);
		// Only the cancel item gets the dark palette type.
		cancelItem.type = ThemePalettes.DARK_PALETTE;
		this.items.add(cancelItem);

		/* Explore children */
		this.items.add(new ActionMenuItem(NodeAction.EXPLORE, MenuKey.of(MenuCommand.EXPLORE), R.string.node_explore, ActionPositions.explore));

		/* Teams */
		this.items.add(new ActionMenuItem(NodeAction.TEAM_LEAVE_ALONE_EDIT, MenuKey.of(MenuCommand.EDIT), R.string.node_team_leave_alone_edit, ActionPositions.teamLeaveAloneEdit));
		/* SHARE MENU */

		this.items.add(new ActionMenuItem(NodeAction.RECOMMEND_SPACE_DIRECTORY, MenuKey.of(MenuCommand.SHARE), R.string.node_space_directory,
										  this.audience == SpaceType.EDUCATION ? ActionPositions.recommendSpaceEducation : ActionPositions.recommendSpace));
		this.items.add(new ActionMenuItem(NodeAction.INVITE_TO_SEE_SPACE_DIRECTORY, MenuKey.of(MenuCommand.SHARE), R.string.node_space_directory,
										  this.audience == SpaceType.EDUCATION ? ActionPositions.recommendSpaceEducation : ActionPositions.recommendSpace));

		// Added only when the user cannot invite.
		if (!this.canInvite) {
			this.items.add(new ActionMenuItem(NodeAction.INVITE_TO_SEE, MenuKey.of(MenuCommand.SHARE), R.string.node_space_connexions, ActionPositions.invite));
		}
		//talk about my tree 
		this.items.add(new ActionMenuItem(NodeAction.RECOMMEND, MenuKey.of(MenuCommand.SHARE), R.string.node_space_connexions, ActionPositions.invite));

		//share for everybody
		this.items.add(new ActionMenuItem(NodeAction.SHARE_URL, MenuKey.of(MenuCommand.SHARE), 2131624760, ActionPositions.shareUrl));
		this.items.add(new ActionMenuItem(NodeAction.SHARE_IN_OTHER_APPS, MenuKey.of(MenuCommand.SHARE), 2131624756, ActionPositions.shareOtherApps));
		this.items.add(new ActionMenuItem(NodeAction.SHARE_URL_WITH_OTHER_APPS, MenuKey.of(MenuCommand.SHARE), 2131624760, ActionPositions.shareUrl));
		this.items.add(new ActionMenuItem(NodeAction.SHARE_URL_QR_CODE, MenuKey.of(MenuCommand.SHARE), 2131624762, ActionPositions.shareQrCode));

		/* DIRECTORY AND TEAMUP */
		if (!scaledOffsetActionUse) {

			final MenuKey shareKey = MenuKey.of(MenuCommand.SHARE);
			// A node counts as owned when its model has a team; a null node or model counts as not
			// owned.
			final boolean hasOwner =
					this.node != null && this.node.getModel() != null && this.node.getModel().getTeam() != null;
			// Traced: canInvite true, isPersonal false and no team gives the three
			// DIRECTORY_CONNEXIONS_CHOICE items; canInvite true with a personal account or a team
			// gives one ItemHolder under SHARE; canInvite false gives a bare item built from the
			// share key.
			final boolean canTeamup = this.canInvite && !this.isPersonal && !hasOwner;
			if (canTeamup) {
				final MenuKey choiceKey = MenuKey.of(MenuCommand.DIRECTORY_CONNEXIONS_CHOICE);
				// Each of the three keys gets TEAMUP_INVITE_CREATE set as its action right after
				// MenuKey.of.
				choiceKey.action = NodeAction.TEAMUP_INVITE_CREATE;
				this.items.add(new app.velnolix.TreeNode(choiceKey, shareKey, 2131624770, -1, 2131624770, ActionPositions.manageTeam));
				final MenuKey directoryKey = MenuKey.of(MenuCommand.DIRECTORY_CONNEXIONS_CHOICE);
				directoryKey.action = NodeAction.TEAMUP_INVITE_CREATE;
				this.items.add(new ItemHolder(NodeAction.SPACE_DIRECTORY, directoryKey,
										  R.string.node_space_directory, this.audience == SpaceType.EDUCATION ? ActionPositions.recommendSpaceEducation : ActionPositions.recommendSpace,
										  NodeAction.TEAMUP_INVITE_CREATE));
				final MenuKey connexionsKey = MenuKey.of(MenuCommand.DIRECTORY_CONNEXIONS_CHOICE);
				connexionsKey.action = NodeAction.TEAMUP_INVITE_CREATE;
				this.items.add(new ItemHolder(NodeAction.SPACE_CONNEXIONS,
											  connexionsKey, R.string.node_space_connexions, ActionPositions.invite, NodeAction.TEAMUP_INVITE_CREATE));

			} else if (this.canInvite) {
				this.items.add(new ItemHolder(NodeAction.SPACE_DIRECTORY, shareKey, 2131624770, ActionPositions.manageTeam, NodeAction.TEAMUP_INVITE_CREATE));
			} else {
				this.items.add(new ActionMenuItem(shareKey, ActionPositions.manageTeam));
			}


		} else {
			// In scaled offset mode the directory entry sits under TEAMUP_FROM_SQUAREWORLD
			// instead, whatever canInvite says.
			this.items.add(new ItemHolder(NodeAction.SPACE_DIRECTORY, MenuKey.of(MenuCommand.TEAMUP_FROM_SQUAREWORLD), R.string.node_space_directory,
										  this.audience == SpaceType.EDUCATION ? ActionPositions.recommendSpaceEducation : ActionPositions.recommendSpace,
										  NodeAction.TEAMUP_INVITE_CREATE));
		}

		if (!scaledOffsetActionUse) {
			// Outside scaled offset mode the MANAGE_TEAM group hangs under SHARE.
			jumpContributorsAndEditors = new app.velnolix.TreeNode(MenuKey.of(MenuCommand.MANAGE_TEAM),
													  MenuKey.of(MenuCommand.SHARE), 
													  R.string.node_group_manage_team, 
													  -1, 
													  2131624735, 
													  ActionPositions.manageTeam);

			this.items.add(jumpContributorsAndEditors);
		}

		// These team items are added in both modes and attach to whichever MANAGE_TEAM group was
		// added above.
		this.items.add(new ActionMenuItem(NodeAction.SEE_MEMBERS, MenuKey.of(MenuCommand.MANAGE_TEAM), 2131624774, ActionPositions.manageTeam));
		final MenuKey inviteKey = MenuKey.of(MenuCommand.MANAGE_TEAM);
		// An inviting user gets the ItemHolder form carrying TEAMUP_INVITE; others get the plain
		// TEAMUP_INVITE action.
		if (this.canInvite) {
			this.items.add(new ItemHolder(NodeAction.SPACE_DIRECTORY, inviteKey, 2131624769, ActionPositions.teamupInvite, NodeAction.TEAMUP_INVITE));

		} else {
			this.items.add(new ActionMenuItem(NodeAction.TEAMUP_INVITE, inviteKey, 2131624769,
											  ActionPositions.teamupInvite));
		}

		this.items.add(new ActionMenuItem(NodeAction.TEAM_FREEZE, MenuKey.of(MenuCommand.MANAGE_TEAM), 2131624776, ActionPositions.teamFreeze));
		this.items.add(new ActionMenuItem(NodeAction.TEAM_DISCUSSION, MenuKey.of(MenuCommand.MANAGE_TEAM), 2131624782, ActionPositions.teamDiscussion));
		this.items.add(new ActionMenuItem(NodeAction.TEAM_HISTORY, MenuKey.of(MenuCommand.MANAGE_TEAM), 2131624778, ActionPositions.teamHistory));

		this.items.add(new ActionMenuItem(NodeAction.TEAM_SEE, MenuKey.of(MenuCommand.MANAGE_TEAM), R.string.node_team_see, ActionPositions.explore));

		this.items.add(new ActionMenuItem(NodeAction.TEAM_LEAVE_ALONE, MenuKey.of(MenuCommand.MANAGE_TEAM), 2131624780, ActionPositions.teamLeaveAloneEdit));

		/* Team leave */
		
		this.items.add(new app.velnolix.TreeNode(MenuKey.of(MenuCommand.TEAM_LEAVE),
									MenuKey.of(MenuCommand.MANAGE_TEAM), 
									2131624780, 
									-1, 
									R.string.node_team_leave_alone_edit, 
									ActionPositions.teamLeaveAloneEdit));
		this.items.add(new ActionMenuItem(NodeAction.TEAM_LEAVE_CANCEL, MenuKey.of(MenuCommand.TEAM_LEAVE), R.string.node_delete_cancel, ActionPositions.deleteCancel));
		this.items.add(new ActionMenuItem(NodeAction.TEAM_LEAVE, MenuKey.of(MenuCommand.TEAM_LEAVE), R.string.node_team_leave_alone_edit, ActionPositions.teamLeaveAloneEdit));

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Writes the action type, the two flags and the audience in this order, so whatever reads
		// the parcel must read them back the same way; node and items are not written.
		dest.writeSerializable(this.action.type);
		dest.writeSerializable(this.canInvite);
		dest.writeSerializable(this.isPersonal);
		dest.writeSerializable(this.audience);

	}
}
