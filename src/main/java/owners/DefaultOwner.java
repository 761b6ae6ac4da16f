package owners;

import holders.OwnerHolder;

/** The owner shared by value holders that are given none. */
public final class DefaultOwner extends OwnerHolder {
	public static final DefaultOwner instance = new DefaultOwner();
}
