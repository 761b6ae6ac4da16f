/*
 * Base type for the entries of the tree-location and visibility lists. Each subtype supplies an
 * icon and label resource and says whether it is special. The other getters default to null, or to
 * level 0, and subtypes override the ones they carry. The constants give one PublicItemType and
 * three VariantItemType choices.
 */
package app.newtree;

import app.space.model.SpaceCacheEntry;
import app.tree.NodeId;
import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.api.amf.user.PostalAddressAmf;

import java.util.Objects;

public abstract class ItemType {
	public static final PublicItemType PUBLIC = new PublicItemType();
	public static final VariantItemType OWNED = new VariantItemType(0);
	public static final VariantItemType SHARED = new VariantItemType(1);
	public static final VariantItemType DEFAULT = new VariantItemType(2);
	/** The two fixed choices of the change-space menu: the default (public) and the private one. */
	public static final VariantItemType FIRST_VARIANT = DEFAULT;
	public static final VariantItemType SECOND_VARIANT = OWNED;

	public abstract int getIconRes();

	public abstract int getLabelRes();

	public String getTitle() {
		return null;
	}

	public int getLevel() {
		return 0;
	}

	public SpaceCacheEntry getNode() {
		return null;
	}

	public NodeId getId() {
		return null;
	}

	public abstract boolean isSpecial();

	public NodeId getLocation() {
		return null;
	}

	public PostalAddressAmf getAddress() {
		return null;
	}

	/**
	 * Two items are equal when isSpecial matches and their ids are equal, with null ids counting
	 * as equal. So PUBLIC equals OWNED, since both are special and have no id. SHARED equals
	 * DEFAULT, since neither is special and both have no id.
	 */
	@Override
	public final boolean equals(Object object) {
		if ((object == null) || !(object instanceof ItemType)) {
			return false;
		}
		ItemType it = (ItemType)object;
		return (it.isSpecial() == isSpecial()) && Objects.equals(getId(), it.getId());
	}

	public NodeId getKey() {
		return null;
	}

	public ClasseAmf getClasse() {
		return null;
	}
}
