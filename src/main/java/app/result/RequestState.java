/*
 * Mutable record of one team request as held in the request store; computeStatus derives the
 * status to act on from the stored status, the pending owner and the target id.
 */
package app.result;

import app.state.UserSpaces;
import app.tree.AssociationUser;
import app.tree.NodeId;

public final class RequestState {
    final public static NodeId NO_ID = new NodeId(-1);


    public UserSpaces sourceUserId;
    public NodeId targetId = null;
    public int type;
    public UserSpaces authorId;

    public int status;
    public int role = 0;
    public double score;

    public NodeId itemId;
    public AssociationUser parentOwner;
    public NodeId ownerId;

    public AssociationUser pendingOwner;
    public String title;
    public boolean active = false;

    /**
     * Retrieves the status, resolving status 3 from the pending owner and the target.
     *
     * @return The status.
     */
    public int computeStatus() {
        int result = status;

        // Only status 3 is rewritten: a non-null, invalid pendingOwner gives 4 when targetId is
        // null and 1 otherwise, while a null or valid pendingOwner gives 2; any other status is
        // returned unchanged.
        if (status == 3) {
            if (pendingOwner != null && !pendingOwner.isValid()) {
                if (targetId == null) {
                    result = 4;
                } else {
                    result = 1;
                }
            } else {
                result = 2;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return getClass().getName();
    }
}
