package app.tree;

/** Makes the link between a tree and the association that owns it. */
public final class OwnershipFactory {
	public static final OwnershipFactory instance = new OwnershipFactory();

	public NoteAssociation create(AssociationUser association, PearlTree tree) {
		return new NoteAssociation(association, tree);
	}
}
