package app.metrics.proto;

/**
 * Takes the billing responses that a billing logger passes on.
 */
public interface ResultSink {
    void handle(BillingResponseEvent event);
}
