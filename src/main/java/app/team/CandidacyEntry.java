/*
 * Pairs an association user with a list position and a state that starts at 1.
 */
package app.team;

import app.tree.AssociationUser;

public final class CandidacyEntry {
    public final AssociationUser user;
    public int position;
    public int state;

    public CandidacyEntry(AssociationUser associationUser) {
        this.user = associationUser;
        this.state = 1;
    }
}
