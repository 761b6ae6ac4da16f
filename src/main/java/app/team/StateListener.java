/*
 * Receives a new candidacy state, one call per change.
 */
package app.team;

public interface StateListener {
    void onStateChanged(CandidacyState newState);
}
