package preferences;

/** The user's preferences as the gateway sends them: the home page, and the label shown in prompts. */
public final class UserPreferences {
    public String homePage;
    public String label;
}
