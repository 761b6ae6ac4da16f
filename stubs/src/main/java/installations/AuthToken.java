// Stand-in for Firebase's InstallationTokenResult (obfuscated into installations.AuthToken): an
// installation's auth token.
package installations;

public class AuthToken {
	public final String value;

	public AuthToken(String value) {
		this.value = value;
	}
}
