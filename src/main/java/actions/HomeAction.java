package actions;

/**
 * Takes the user to their home place in the app.
 */
public interface HomeAction {
	void navigateHome();
}
