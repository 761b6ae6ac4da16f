package app.metrics.proto;

import com.google.android.gms.internal.play_billing.Q0;

/**
 * A billing log event as a billing logger hands it to its ResultSink: the response it logs.
 */
public final class BillingResponseEvent {
    public final Q0 response;

    public BillingResponseEvent(Q0 response) {
        this.response = response;
    }
}
