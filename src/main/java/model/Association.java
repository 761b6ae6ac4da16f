package model;

/**
 * An association (a user's own account or a team) as the team screens see it.
 */
public final class Association {
	/** The association's id and its root tree. */
	public static final class Info {
		public ObjectId id;
		public TreeInfo tree;
	}

	public final Info info = new Info();
	/** A user's own account rather than a team. */
	public boolean personal;

	public Info info() {
		return info;
	}

	public boolean isPersonal() {
		return personal;
	}
}
