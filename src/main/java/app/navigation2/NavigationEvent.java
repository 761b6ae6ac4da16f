/*
 * Event that a Navigator dispatches for a navigation, carrying the new and previous entries and
 * two RecyclerChildHelper locations. setTree records the loaded tree in locationState, and
 * NavigationHistory calls hasLocationChanged to compare that tree with the one in location.
 */
package app.navigation2;

import app.tree.PearlTree;
import events.SimpleEvent;

public final class NavigationEvent extends SimpleEvent {

	public NavigationEntry navigation;
	public NavigationEntry previousNavigation;
	public RecyclerChildHelper location;
	public final RecyclerChildHelper locationState = new RecyclerChildHelper(0, false);

	public NavigationEvent(String type) {
		super(type);
	}

	public final boolean hasLocationChanged() {
		PearlTree third = (PearlTree)this.locationState.second;
        // True only when a tree has been set and it is a different object from location.second.
        // The comparison is by reference, so an equal but distinct tree counts as changed.
        // location must be non-null once a tree is set.
        return third != null && ((PearlTree)this.location.second) != third;
    }

	public final void setTree(PearlTree tree) {
		if (tree != null && tree.getOwnerAccount() != null) {
			// Also overwrites the navigation's primary node with the owner account's association
			// id, so navigation must be non-null whenever the tree has an owner.
			this.navigation.primaryNode = tree.getOwnerAccount().getAssociationId();
		}
		RecyclerChildHelper locationState = this.locationState;
		locationState.second = tree;
		locationState.third = tree;
		if (tree != null) {
			tree.getOwnerId();
		}
	}

	@Override
	public final String toString() {
		return NavigationEvent.class.getName();
	}
}
