/*
 * Builds the list of the user's spaces for the space selector, adding a shared entry, shared-space
 * zone items and a none item as the controller's state requires. When only one item results, it
 * selects that item and resolves it at once. The adapter is a Callback built with this page and
 * the code 16.
 */
package app.selector;

import app.dispatch.Callback;

import app.core.SessionManager;

import app.newtree.ItemChooser;
import app.newtree.ItemType;
import app.newtree.ListEntry;
import app.newtree.NodeItem;
import app.newtree.NoneItemType;
import app.newtree.TitledItemType;

import app.space.model.SpaceCacheEntry;
import app.space.model.SpaceMember;

import app.state.UserSpaces;

import app.tree.NodeId;

import app.util.BitUtils;

import com.lansano.api.amf.user.PostalAddressAmf;
import com.lansano.api.amf.user.UserSpaceInfoAmf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import com.lansano.pearldroid.R;

 public final class SpaceSelectorPage extends SelectorFragment<SpaceSelectorDialog> {

	 public SpaceSelectorPage() {
		super("SpaceSelectorFragment", R.string.space_in_zone_selector_page_text);
	}
	 
	 @Override
	public final ItemChooser createAdapter() {
		return new Callback(this, 16);
	}


	
	@Override
	public final ArrayList createItems() {
		ArrayList result = new ArrayList();
		SpaceSelectionController source = controller.source;
		boolean sharedHighlighted = source.isSpaceSelectionLocked();
		int mode = source.mode;
		LinkedList<ItemType> list = new LinkedList<ItemType>();
		
		// The shared entry leads in mode 3 whenever the user has no current space id, whatever the
		// number of spaces.
		if (mode == 3
				&& !SessionManager.instance.currentUser.hasCurrentSpaceId()) {
			list.add(ItemType.SHARED);
		}
		
		UserSpaces s = SessionManager.instance.currentUser;
		for (Iterator iterator = s.spaces.iterator(); iterator.hasNext();) {
			SpaceMember member = (SpaceMember) iterator.next();
			SpaceCacheEntry space = member.space;
			NodeItem elem = new NodeItem(space);
			// With no zone given, addresses come from the shared spaces of the user's space info.
			PostalAddressAmf address = source.findPostalAddress(member.getSpace(), null);
			elem.address = address;
			
			boolean matchingSpace = true;
	
				// For modes whose ordinal is 0 or 1, a host with a team keeps only the space
				// matching that team; other modes keep every space.
				switch (BitUtils.ordinal(mode)) {
				case 0:
				case 1:
					NodeId teamId = source.host.getModel().getTeamId();
					if (teamId != null ) {  //only current team
						matchingSpace = teamId.equals(space.spaceModel);
					}
				}
			
			
			if (matchingSpace) {
				list.add(elem);
			}
		}
		// Locked selection adds the shared space info's title, description and image as items of
		// levels 5, 6 and 8, which resolveSelection routes to chooseZoneSpace.
		if (sharedHighlighted) {
			UserSpaceInfoAmf sharedSpace = SessionManager.instance.currentUser.spaceInfo;
			if (sharedSpace != null) {
				if (sharedSpace.title != null) {
					ItemType elem = new TitledItemType(Integer.valueOf(sharedSpace.visibility), sharedSpace.title, 5);
					list.add(elem);
				}
				if (sharedSpace.description != null) {
					ItemType elem = new TitledItemType(Integer.valueOf(sharedSpace.memberCount), sharedSpace.description, 6);
					list.add(elem);
				}	
				if (sharedSpace.imageUrl != null) {
					ItemType elem = new TitledItemType(null, sharedSpace.imageUrl, 8);
					list.add(elem);
				}
			}
		}
		// A none item is appended whenever isSpaceSelectionNeeded holds.
		if (source.isSpaceSelectionNeeded()) {
			NoneItemType none = new NoneItemType();  
			list.add(none);
		}

		for (ItemType item : list) {
			ListEntry t = new ListEntry(item.getTitle(), true, item, false);
			result.add(t);
		}
		// A single item is chosen and resolved while the list is still being built. For example,
		// this happens with one space, no shared entry, no zone items and no none item.
		if (list.size() == 1) {
			source.currentSelection = list.get(0);
			source.resolveSelection(getHostActivity(), controller.animParams);
		}
		return result;
	}
}
