/*
 * Drives a multi-step choice of space, zone and target, then runs an action picked by mode.
 * resolveSelection is the hub. It reads the level of currentSelection and then does one of three
 * things: opens a selector (spaces, spaces in a zone, or targets of a space), starts an
 * asynchronous load for missing classes or zone preferences, or calls dispatchAction to open a
 * connections dialog or the invite screen. Whenever a step has a single option, that option is
 * taken without showing a list, and resolveSelection runs again. classesBySpace and
 * preferencesByZone cache loaded data, so a repeated step builds its list instead of loading
 * again.
 */
package app.selector;

import sort.SortComparator;

import app.invite.ContactsEntryPoint;
import app.invite.InviteController;
import app.invite.InviteOptions;

import app.contacts.ConnectionsListType;

import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.space.model.SpaceCacheEntry;
import app.space.model.SpaceType;

import app.core.CacheHolder;
import app.core.SessionManager;

import app.navigation2.Navigator;

import app.metrics.proto.FragmentArguments;

import app.result.ResultCode;

import app.newtree.ClasseItem;
import app.newtree.ItemType;
import app.newtree.NodeItem;
import app.newtree.TitledItemType;

import app.state.UserSpaces;

import app.util2.ActionPolicy;

import app.activity.BaseFragmentActivity;

import actions.ActionList;

import nodeinfo.NodeInfo;

import amf.service.AmfBridge;

import app.util.BitUtils;


import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.api.amf.user.PostalAddressAmf;
import com.lansano.api.amf.user.SpacePreferenceAmf;
import com.lansano.api.amf.user.UserSpaceInfoAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public final class SpaceSelectionController {

	/**
	 * dispatchAction passes this target as the source of the list type. It is set when a level-4
	 * selection is resolved or a target list has one entry. Case 2 of dispatchAction reads its
	 * level unless variant is 1.
	 */
	public ItemType chosenSpace;   /*chosen space*/
	/**
	 * chooseZoneSpace reads its level, labelRes and title, so it must be set before that runs. It
	 * is also the key into preferencesByZone, and while it is set, showSpaceList offers only the
	 * current space.
	 */
	public TitledItemType selectedZone;  /*the chosen zone*/
	/**
	 * The level of this item steers resolveSelection; null means nothing has been picked yet, so
	 * resolveSpace starts from the user's spaces.
	 */
	public ItemType currentSelection;  /*currently selected item*/
	/**
	 * The isSpaceSelection checks and resolveSpace compare the raw value, but dispatchAction
	 * switches on BitUtils.ordinal(mode).
	 */
	public final int mode; /*action to execute: filter, teamup, recco, etc.*/
	public final TreeNode host; /*node on which we work*/
	/**
	 * Classes per space id. showSpaceList starts a load only while the id is absent, and
	 * buildSpaceOptions adds per-class targets from the stored list.
	 */
	public final HashMap<NodeId, List<ClasseAmf>> classesBySpace = new HashMap<NodeId, List<ClasseAmf>>();
	/**
	 * A value of 1 makes resolveSpace skip every selector and sends case 2 of dispatchAction to
	 * the invite screen.
	 */
	public final int variant;
	/**
	 * This value is copied into the order of the list type opened by dispatchAction. A value of 5
	 * makes each selector show its remove option, and case 2 forces it to 2.
	 */
	public int selectedKind;
	/**
	 * Space preferences per zone. chooseZoneSpace loads them while the zone is absent, and the
	 * zone lists and address lookups read them.
	 */
	public final HashMap<TitledItemType, List<SpacePreferenceAmf>> preferencesByZone = new HashMap<TitledItemType, List<SpacePreferenceAmf>>(); 


	public SpaceSelectionController(int mode, int variant, TreeNode host) {
		super();
		this.mode = mode;
		this.variant = variant;
		this.host = host;
	}
	
	/**
	 * Returns false for modes 7 and 3 and whenever the user already has a current space id; modes
	 * 5 and 6 otherwise always need a choice.
	 */
	public final boolean isSpaceSelectionNeeded(){
		if (mode == 7 || mode == 3 || SessionManager.instance.currentUser.currentSpaceId != null){
			return false;
		}
		boolean itIsPrivateAction = (mode == 5 || mode == 6);
		//outside the private actions, a node that has a team needs no space selection
		if (itIsPrivateAction){
			return true;
		}
		// A host without a tree, or a tree without a team, counts as needing a choice.
		if (host != null && host.tree != null 
				&& host.tree.hasTeam()){
			return false;
		}
		else{
			return true;
		}
	}
	
	
	/**
	 * Modes 5, 6, 3, 4 and 8 lock the choice and mode 7 never does; for other modes the answer
	 * depends on the navigator's current page.
	 */
	public final boolean isSpaceSelectionLocked() {
		SessionManager session = SessionManager.instance;
		Navigator eb = session.eventBus;
		
		if (mode == 7){
			return false;
		}
		
		if (mode == 5 || mode == 6 || mode == 3 || mode == 4 || mode == 8) {
			return true;
		}
		else {
			// A current space id, or a current view that is not a tree, leaves the choice open.
			if (session.currentUser.currentSpaceId != null || !eb.description.isTree()) {
				return false;
			}
			PearlTree currentPage = eb.getCurrentPage();
			if (currentPage.hasTeam()){
				return false;
			}
			else if (currentPage.isShared()) {
				// A shared page is locked only when its parent note exists and is not shared. For
				// example, a shared page under an unshared parent gives true, while a shared or
				// absent parent gives false.
				if (currentPage.treeNodes.getParentNote()!=null && !currentPage.treeNodes.getParentNote().isShared()){
					return true;
				}
				else{
					return false;
				}
				
			}
			// An unshared page without a team is locked.
			return true;
		}
	}
	
	/**
	 * Picks a message string by the code's ordinal, with a default for any ordinal other than 19
	 * or 20. It then opens an info panel over the host, built from two strings and an image
	 * resource.
	 */
	public final void showError(ResultCode code, BaseFragmentActivity currentActivity) {
		int message = 2131624509;
		switch (code.ordinal()) {
			case 19:
				message = 2131624508;
				break;
			case 20:
				message = 2131624135;
				break;
		}
		NodeInfo nodeInfo = new NodeInfo(currentActivity.getString(2131624507), currentActivity.getString(message), 2131165514,
				"INVITE_EVERYWHERE_FORBIDDEN", ActionList.empty());
		NavigationDispatcher n = SessionManager.instance.executor;
		c0_2.openInfoPanel(n, host, nodeInfo, currentActivity);
	}
	
	/**
	 * Cases are chosen by BitUtils.ordinal(mode). Each list case stamps selectedKind and
	 * chosenSpace onto the ConnectionsListType constant before showing it, while case 8 and any
	 * unmatched value do nothing.
	 */
	public final void dispatchAction(BaseFragmentActivity currentActivity, ActionList actions) {
		NavigationDispatcher n = SessionManager.instance.executor;
		// A null list is replaced, so the dialogs and InviteOptions always receive a list.
		if (actions == null) {
			actions = ActionList.empty();
		}
		int modeFlag = BitUtils.ordinal(mode);
		switch (modeFlag) {
			case 0: {
				// Case 0 first checks the host's button state and shows the error instead when it
				// is not OK; case 1 opens the same dialog without that check.
				ResultCode code = ActionPolicy.getButtonState(host);
				if (code == ResultCode.RESULT_CODE_OK) {
					ConnectionsListType rt = ConnectionsListType.TEAM_UP; 
					// In branches 0 and 1, host must stand for a tree (a SpaceProvider: a tree pearl or a root) or the cast throws.
					if (((app.tree.SpaceProvider) host).getTree().isShared()) {
						// A shared tree switches the dialog to the private team-up list.
						rt = ConnectionsListType.TEAM_UP_PRIVATE;
					}
					rt.order = selectedKind;
					rt.source = chosenSpace;
					n.showDialogFragment(currentActivity, rt, host, actions);
				}
				else {
					showError(code, currentActivity);
				}
				break;
			}
			case 1: {

				ConnectionsListType rt = ConnectionsListType.TEAM_UP; 
				if (((app.tree.SpaceProvider) host).getTree().isShared()) {
					rt = ConnectionsListType.TEAM_UP_PRIVATE;
				}
				rt.order = selectedKind;
				rt.source = chosenSpace;
				n.showDialogFragment(currentActivity, rt, host, actions);
				break;
			}
			case 2:
				// Variant 1 or a level-4 chosen space goes to the invite screen on the user's
				// network; otherwise the add-connections list opens with its order fixed to 2.
				if (!(this.variant == 1 || chosenSpace.getLevel() == 4)) {
					ConnectionsListType t = ConnectionsListType.ADD_CONNECTIONS;
					selectedKind = 2;
					t.order = 2;
					t.source = chosenSpace;
					n.showDialogFragment(currentActivity, t, host, actions);
					break;
				}
				else {
					InviteOptions options = new InviteOptions(actions);
					InviteOptions finOptions = new InviteOptions(options);
					n.pushFragmentController(currentActivity, new InviteController(ContactsEntryPoint.MY_NETWORK, finOptions));
				}
				break;
			case 3:
				ConnectionsListType t = ConnectionsListType.PRIVATE_MESSAGE;
				t.order = selectedKind;
				t.source = chosenSpace;
				// No host node is passed for private messages, the same as for the network filter
				// in case 7.
				n.showDialogFragment(currentActivity, t, null, actions);
				break;
			case 4:
				ConnectionsListType t3 = ConnectionsListType.RECOMMEND;
				t3.order = selectedKind;
				t3.source = chosenSpace;
				n.showDialogFragment(currentActivity, t3, host, actions);
				break;
			case 5:
				t3 = ConnectionsListType.INVITE_TO_SEE_PRIVATE;
				t3.order = selectedKind;
				t3.source = chosenSpace;
				n.showDialogFragment(currentActivity, t3, host, actions);
				break;
			case 6:
				t3 = ConnectionsListType.DISPLAY_SPACE_MEMBERS;
				t3.order = selectedKind;
				t3.source = chosenSpace;
				n.showDialogFragment(currentActivity, t3, host, actions);
				break;	
			case 7:
				t3 = ConnectionsListType.FILTER_MYNETWORK;
				t3.order = selectedKind;
				t3.source = chosenSpace;
				n.showDialogFragment(currentActivity, t3, null, actions);
				break;
			case 8:
				break;
		}
    }
	
	/**
	 * Moves on from the current selection: zone, space, target or none
	 */
	
	public final void resolveSelection(BaseFragmentActivity currentActivity, ActionList actions) {
		// With nothing selected yet, the flow starts from the user's spaces.
		if (currentSelection == null) {
			resolveSpace(currentActivity, actions);
		}
		else {
			int level = currentSelection.getLevel();
			// Levels 5 to 8 lead to the spaces of selectedZone; SpaceSelectorPage builds titled
			// items with levels 5, 6 and 8.
			if (level == 5 || level == 6 || level == 7 || level == 8 ){
				chooseZoneSpace(currentActivity, actions);
			}
			else if (currentSelection.getLevel() == 4) {
				this.chosenSpace = this.currentSelection;
				dispatchAction(currentActivity, actions);
			}
			else if (currentSelection.getLevel() == 9){
				// Level 9 runs the action without touching chosenSpace.
				dispatchAction(currentActivity, actions);
			}
			else {
				// Any other level is treated as a space, whose target list is shown until a target
				// is chosen. For example, after showSpaceList stores its only option as
				// chosenSpace and calls back here, this branch dispatches.
				if (chosenSpace == null) {
					showSpaceList(currentActivity, actions);

				}
				else {
					dispatchAction(currentActivity, actions);
				}
			}
		}
	}

	public final void addClasseEntry(LinkedList<ItemType> list, ClasseAmf classe, int type){
		// A class is added only when its studentCount equals BitUtils.ordinal(type). Type 1 yields
		// a ClasseItem of kind 1, while types 2 and 3 both yield kind 2, all under the current
		// selection's space.
		if (classe.studentCount == BitUtils.ordinal(type)){
    		list.add(new ClasseItem(currentSelection.getNode(), 
    				(type != 1)?2:1, 
    				classe));
    	}
	}

	public final void showSpaceList(final BaseFragmentActivity currentActivity, final ActionList actions) {
		// An education space needs its classes first. Without a cached entry, a getClassesForSpace
		// load starts with callback code 1 and nothing is shown yet.
		if (currentSelection.getNode() != null && currentSelection.getNode().getType() == SpaceType.EDUCATION) {
			if (!classesBySpace.containsKey(currentSelection.getId())) {
				AmfBridge bridge = CacheHolder.instance.userCache; 
				LoadCallback callback = new LoadCallback(this, currentActivity, actions, 1);
				C_2.D("getClassesForSpace", callback, false).execute(currentSelection.getId());
				return;
			}
		}
		LinkedList<? extends ItemType> list;
		// With a zone chosen, only the current space itself is offered.
		if (selectedZone != null) {
			list = currentSpaceOption();
		}
		else {
			list = buildSpaceOptions();
		}
		// A single option skips the list. For example, outside mode 3 a non-education space yields
		// one target, which becomes chosenSpace, and resolveSelection then dispatches.
		if (list.size() == 1) {
			this.chosenSpace = list.get(0);
			resolveSelection(currentActivity, actions);
		}
		else {
			NavigationDispatcher n = SessionManager.instance.executor;
			boolean displayRemove = false;
			// Selectors show their remove option only for selectedKind 5.
			if (selectedKind == 5) {
				displayRemove = true;
			}
			BaseSelectorController selector = new DefaultSelectorController(new FragmentArguments(12), "DirectorySelectorFragment", this, displayRemove);
			selector.setActions(actions);
			n.pushFragmentController(currentActivity, selector);
		}
	}

	public final void chooseZoneSpace(BaseFragmentActivity currentActivity, ActionList actions) {
		// The zone's level picks which one query argument is filled: 4 sends labelRes as level2Id,
		// 5 sends it as level3Id, and 7 sends the title. Any other level sends all three as null.
		int addressId = BitUtils.ordinal(selectedZone.level);
		Integer level2Id = null;
		Integer level3Id = null;
		String otherTarget = null;
		switch (addressId) {
			case 4:
				level2Id = selectedZone.labelRes;
				break;
			case 5:	
				level3Id = selectedZone.labelRes;
				break;
			case 7:
				otherTarget = selectedZone.title;
				break;
		}
		// Without cached preferences for the zone, a getZoneSpaces load starts with callback code
		// 0 and nothing is shown yet.
		if (!preferencesByZone.containsKey(selectedZone)) {
			AmfBridge bridge = CacheHolder.instance.userCache; 
			LoadCallback callback = new LoadCallback(this, currentActivity, actions, 0);
			C_2.D("getZoneSpaces", callback, false).execute(level2Id, level3Id, otherTarget);
		}
		else {
			LinkedList<NodeItem> list = buildZoneSpaceOptions();
			// A single space becomes the new currentSelection and is resolved again without
			// showing a list.
			if (list.size() == 1) {
				this.currentSelection = list.get(0);
				resolveSelection(currentActivity, actions);
			}
			else {
				NavigationDispatcher n = SessionManager.instance.executor;
				boolean display = false;
				if (selectedKind == 5) {
					display = true;
				}
				BaseSelectorController selector = new SpaceInZoneSelectorDialog(new FragmentArguments(13), "SpaceInZoneSelectorFragment", this, display);
				selector.setActions(actions);
				n.pushFragmentController(currentActivity, selector);
			}
		}
	}
	
	
	
	
	/**
	 * Choose the space
	 */
	
	
	public final void resolveSpace(final BaseFragmentActivity currentActivity, final ActionList actions) {
		UserSpaces s = SessionManager.instance.currentUser;
		int nrSpaces = 0;
		if (s.hasSpaces()) {
			nrSpaces = s.spaces.size();
		}
		// Variant 1, or a user with no spaces, skips every selector and runs the action.
		if (this.variant == 1 || nrSpaces == 0) {
			dispatchAction(currentActivity, actions);
			return;
		}
		// In mode 1, a button state other than OK stops here and shows its error.
		if (mode == 1 && ActionPolicy.getButtonState(host) != ResultCode.RESULT_CODE_OK) {
			showError(ActionPolicy.getButtonState(host), currentActivity);
			return;
		}
		//a single space that needs no explicit selection is used directly
		if (nrSpaces == 1 && !isSpaceSelectionNeeded()) {
			UserSpaceInfoAmf inf = SessionManager.instance.currentUser.spaceInfo;
			// The single space is taken directly unless the shared space info has a title,
			// description or image and selection is locked, because only then does
			// SpaceSelectorPage offer titled items next to the space.
			if ( inf == null || (inf.title == null && inf.description == null && inf.imageUrl == null) || !isSpaceSelectionLocked()){
				currentSelection = new NodeItem(s.getCurrentSpaceSettings());  //one space
				showSpaceList(currentActivity, actions);
				return;
			}
		}
		NavigationDispatcher n = SessionManager.instance.executor; 
		// Otherwise the user's spaces are offered in a SpaceSelectorDialog.
		boolean displayRemove = selectedKind == 5;
		BaseSelectorController selector = new SpaceSelectorDialog(new FragmentArguments(14), "SpaceSelectorFragment", this, displayRemove);
		selector.setActions(actions);
		n.pushFragmentController(currentActivity, selector);	
	}

	
	/**
	 * Generates the targets of the current space: shared entry, teachers, classes and each known class
	 */


	public final LinkedList<ItemType> buildSpaceOptions() {
		LinkedList<ItemType> options = new LinkedList<ItemType>();
		
		// In mode 3, the shared entry leads only when the user has no current space id and exactly
		// one space.
		if (mode == 3) {
			if (!SessionManager.instance.currentUser.hasCurrentSpaceId()
					&& SessionManager.instance.currentUser.spaces.size() == 1) {
				options.add(ItemType.SHARED);
			}
		}
		
		// This needs a currentSelection with a node. Education spaces get a general kind-2 entry,
		// and also a kind-1 entry unless the space id matches the one configured in the client
		// properties. That property must hold a number for Long.valueOf, and both ids are compared
		// as int.
		if (currentSelection.getNode().getType() == SpaceType.EDUCATION) {
			options.add(new ClasseItem(currentSelection.getNode(), 2, null));
			if ((int) currentSelection.getNode().spaceModel.id
					!= (int) Long.valueOf(((Properties) SessionManager.instance.httpClient.target).getProperty("daneRennesSpaceId")).longValue()) {
				options.add(new ClasseItem(currentSelection.getNode(), 1, null));
			}
			// Known classes follow, grouped by type in the order 2, 1, 3, each group keeping the
			// cached order.
			List<ClasseAmf> l = classesBySpace.get(currentSelection.getId());
			if (l != null) {
				for (ClasseAmf classe : l) {
					addClasseEntry(options, classe, 2);
				}
				
				for (ClasseAmf classe : l) {
					addClasseEntry(options, classe, 1);
				}
				for (ClasseAmf classe : l) {
					addClasseEntry(options, classe, 3);
				}
				
			}
		}
		else {
			// Other spaces offer a single kind-3 entry.
			options.add(new ClasseItem(currentSelection.getNode(), 3, null));
		}
		return options;
	}
	
	public final PostalAddressAmf findPostalAddress(NodeId id, TitledItemType zone) {
		// Returns the address of the first preference whose preferenceId equals the id as int. It
		// searches the zone's cached preferences or, with no zone, the shared spaces of the user's
		// space info, and returns null when there is no list or no match.
		PostalAddressAmf searchedAddress = null;
		List<SpacePreferenceAmf> l = null;
		if (zone != null) {
			l = preferencesByZone.get(zone);
		}
		else {
			UserSpaceInfoAmf info = SessionManager.instance.currentUser.spaceInfo;
			if (info != null) {
				l = info.sharedSpaces;
			}
		}
		if (l != null) {
			for (SpacePreferenceAmf pref : l) {
				if (pref.preferenceId == (int) id.id) {
					searchedAddress = pref.address;
					break;
				}
			}
		}
		return searchedAddress;
	}
	

	
	
	/**
	 * Lists the spaces of the selected zone, sorted
	 */
	
	public final LinkedList<NodeItem> buildZoneSpaceOptions() {
		LinkedList<NodeItem> options = new LinkedList<NodeItem>();
		// The list is empty when the zone has no cached preferences, as before getZoneSpaces has
		// loaded.
		List<SpacePreferenceAmf> l = preferencesByZone.get(selectedZone);
		if (l != null) {
			for (SpacePreferenceAmf ref : l) {
				SpaceCacheEntry space = SpaceCacheEntry.fromAmf(ref.space);
				NodeItem zoneItem = new NodeItem(space);
				// The address is looked up again by the space's id within the same zone list.
				PostalAddressAmf address = findPostalAddress(space.spaceModel, selectedZone);		
				zoneItem.address = address;
				options.add(zoneItem);
			}
		}
		// SortComparator(1) orders the spaces before the selector shows them.
		Collections.sort(options, new SortComparator(1));
		return options;
	}
	
	/**
	 * Display current space only, if a zone is selected
	 */
	public final LinkedList<NodeItem> currentSpaceOption() {
		// The result holds at most one entry, a highlighted kind-2 item for the current
		// selection's space, and is empty when no zone is set.
		LinkedList<NodeItem> options = new LinkedList<NodeItem>();
		if(selectedZone != null){
			SpaceCacheEntry space = currentSelection.getNode();
			NodeItem zoneItem = new ClasseItem(space, 2, null);
			zoneItem.highlighted = true;
			options.add(zoneItem);
		}
			  
		return options;
	}
}
