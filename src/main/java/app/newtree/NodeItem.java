/*
 * Wraps a space cache entry as a list item, taking the title and id from the entry and choosing
 * the icon and label by its space type. location, address and highlighted are public and mutable
 * and are only read here. isSpecial is always false. node must be non-null, because the icon,
 * label, title and id getters dereference it.
 */
package app.newtree;

import app.space.model.SpaceCacheEntry;
import app.space.model.SpaceType;
import app.tree.NodeId;
import com.lansano.api.amf.user.PostalAddressAmf;

public class NodeItem extends ItemType {
	public final SpaceCacheEntry node;
	public NodeId location;
	public PostalAddressAmf address;
	public boolean highlighted;

	public NodeItem(SpaceCacheEntry node) {
		this.node = node;
	}

	@Override
	public int getIconRes() {
		if (node.getType().ordinal() != 0) {
			return 2131166166;
		}
		return 2131166169;
	}

	@Override
	public int getLabelRes() {
		// A highlighted education space takes the label id that TitledItemType also uses.
		// Otherwise, as for the icon, type ordinal 0 gets one resource and every other type gets
		// another.
		if (highlighted && (node.getType() == SpaceType.EDUCATION)) {
			return 2131166183;
		}

		if (node.getType().ordinal() != 0) {
			return 2131166170;
		}
		return 2131166171;
	}

	@Override
	public final String getTitle() {
		return node.spaceAmf.name;
	}

	@Override
	public final SpaceCacheEntry getNode() {
		return node;
	}

	@Override
	public final NodeId getId() {
		return node.spaceModel;
	}

	@Override
	public final NodeId getLocation() {
		return location;
	}

	@Override
	public final PostalAddressAmf getAddress() {
		return address;
	}

	@Override
	public final boolean isSpecial() {
		return false;
	}
}
