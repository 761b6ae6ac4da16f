package app.team;

/**
 * A screen that follows a candidacy: it is told each new state of the candidacy.
 */
public interface CandidacyController {
    void setState(CandidacyState state);
}
