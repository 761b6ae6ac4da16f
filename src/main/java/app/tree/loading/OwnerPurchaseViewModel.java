package app.tree.loading;

import app.tree.AssociationUser;

/** The missing trees of the loaded owner (the user's own world). */
public class OwnerPurchaseViewModel extends PurchaseViewModel {
	public OwnerPurchaseViewModel(AssociationUser owner) {
		super(owner);
	}
}
