package app.account;

import com.lansano.api.amf.user.UserPreferenceAmf;

/**
 * The current user's account settings, as the user settings call answers them: the e-mail address
 * of the account and its home page. The settings screen shows them and the user keeps them once
 * loaded.
 */
public final class Account {
	public String email;
	public String homePage;

	/** The account of the gateway's preferences; without preferences its fields stay null. */
	public static Account fromAmf(UserPreferenceAmf preferences) {
		Account account = new Account();
		if (preferences != null) {
			account.homePage = preferences.homePage;
			if (preferences.user != null) {
				account.email = preferences.user.email;
			}
		}
		return account;
	}
}
