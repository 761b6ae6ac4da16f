/*
 * The three sign-in services; SignupLoginState reads one by name.
 */
package app.externalservices;

public enum ExternalServiceType {
	TWITTER, FACEBOOK, GOOGLE
}
