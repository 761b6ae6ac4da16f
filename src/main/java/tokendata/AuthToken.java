package tokendata;

/**
 * An installation's registration as AuthTokenBuilder builds it: the ids and tokens, the
 * registration status, and when the auth token was made and how long it lasts.
 */
public final class AuthToken {
    public final String installationId;
    public final int registrationStatus;
    public final String authToken;
    public final String refreshToken;
    public final Long expiresInSecs;
    public final Long tokenCreationEpochInSecs;
    public final String error;

    public AuthToken(String installationId, int registrationStatus, String authToken, String refreshToken,
            Long expiresInSecs, Long tokenCreationEpochInSecs, String error) {
        this.installationId = installationId;
        this.registrationStatus = registrationStatus;
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        this.error = error;
    }
}
