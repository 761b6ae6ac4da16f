/*
 * Per-row request states kept in statusByUserId; failures reset rows to IDLE.
 */
package app.contacts;

public enum RequestState {
	IDLE,
	PROCESSING,
	SUCCESS,
	LOCKED_SUCCESS,
	SUCCESS_REVERSABLE
}
