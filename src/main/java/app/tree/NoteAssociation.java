/*
 * Pairs a tree with an association user; only the association can be reassigned.
 */
package app.tree;

public final class NoteAssociation {
	public final PearlTree note;
	public AssociationUser association;
	
	public NoteAssociation(AssociationUser association, PearlTree note) {
		this.note = note;
		this.association = association;
	}
	
}
