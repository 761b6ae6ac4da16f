package app.managers;

/**
 * The state of the managers built for the signed-in user. SessionManager makes a new one for each
 * user (and on sign-out), so a flag set here holds for the current user only.
 */
public final class ManagerRegistry {
	/** Set by AccountLoader once the current user's account is loaded. */
	public boolean accountLoaded;
}
