package model;

import user.User;

/**
 * What the team screens know of a tree: its id, its title, the user whose tree it is and the user
 * who owns it.
 */
public final class TreeInfo {
	public ObjectId id;
	public User user;
	public User owner;
	public String name;

	public String title() {
		return name;
	}
}
