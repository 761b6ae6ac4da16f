/*
 * Names the screen a contacts list was opened from. isAuthFlow picks out sign-up and login, and
 * isTeamUp picks out the four team-up variants; the list controller and fragment branch their
 * layout and back navigation on these groups.
 */
package app.invite;

public enum ContactsEntryPoint {
    SIGNUP,
    LOGIN,
    BOTTOM_BAR_BUTTONS,
    READER,
    READER_TEAMUP,
    READER_TEAMUP_PRIVATE,
    SETTINGS_CONNECTIONS,
    SETTINGS_FIND_MY_FRIENDS,
    PROMO_DIALOG,
    MY_NETWORK,
    MY_NETWORK_TEAMUP,
    MY_NETWORK_TEAMUP_PRIVATE;

    public final boolean isAuthFlow() {
        return this == SIGNUP || this == LOGIN;
    }

    public final boolean isTeamUp() {
        return this == READER_TEAMUP || this == READER_TEAMUP_PRIVATE ||
                this == MY_NETWORK_TEAMUP || this == MY_NETWORK_TEAMUP_PRIVATE;
    }
}
