package app.auth;

/**
 * The sign-in options an endpoint is made with; an endpoint made from its scopes alone gets
 * DEFAULT, which asks for nothing beyond the plain sign-in.
 */
public final class AuthOptions {
    public static final AuthOptions DEFAULT = new AuthOptions();
}
