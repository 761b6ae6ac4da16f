package model;

import user.User;

/**
 * One member or candidate of an association: their tree, the invitation that brought them (if
 * any), their candidacy id and the user who asked for them to join.
 */
public final class Member {
	public TreeInfo tree;
	public Object invitation;
	public ObjectId candidateId;
	public User requestedBy;

	public User requester() {
		return requestedBy;
	}
}
