package user;

/** A user as the team screens show one: login name, display name and avatar. */
public final class User {
    public String username;
    public String displayName;
    public String avatarUrl;

    /** Two users are the same when both are known and share their login name. */
    public static boolean same(User first, User second) {
        if (first == null || second == null) {
            return false;
        }
        return first == second || (first.username != null && first.username.equals(second.username));
    }
}
