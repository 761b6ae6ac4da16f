// Stand-in for the Play Billing library's BillingResults constants (billing is not rebuilt): the
// outcomes a purchase launch reports, with the library's response codes.
package billing;

/**
 * Each constant pairs a response code with its debug message; -2 is the library's
 * FEATURE_NOT_SUPPORTED, shared by five constants, and 5 is DEVELOPER_ERROR.
 */
public final class BillingOutcomes {
    public static final BillingResult OK = create(0, "");
    public static final BillingResult TIMEOUT = create(-3, "Timeout communicating with service.");
    public static final BillingResult SERVICE_DISCONNECTED = create(-1, "Service connection is disconnected.");
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = create(-2, "Client does not support subscriptions.");
    public static final BillingResult EXTRA_PARAMS_NOT_SUPPORTED = create(-2, "Client does not support extra params.");
    public static final BillingResult MULTIPLE_SKUS_NOT_SUPPORTED = create(-2, "Client does not support multi-item purchases.");
    public static final BillingResult PRODUCT_DETAILS_NOT_SUPPORTED = create(-2, "Client does not support ProductDetails.");
    public static final BillingResult OFFER_TOKENS_NOT_SUPPORTED = create(-2, "Client does not support offer tokens.");
    public static final BillingResult LISTENER_MISSING = create(5, "Purchases updated listener is not set.");

    private BillingOutcomes() {
    }

    public static BillingResult create(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }
}
