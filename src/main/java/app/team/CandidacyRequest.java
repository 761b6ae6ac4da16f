package app.team;

import app.geometry.Point2D;
import app.result.RequestState;

/**
 * Carries the request into TeamAcceptCandidacyFragment, which asserts that its params are this
 * type.
 */
public final class CandidacyRequest extends Point2D {
    public final RequestState request;

    public CandidacyRequest(RequestState requestState) {
        super(7, 5);
        this.request = requestState;
    }
}
