// Stand-in for Play Billing's BillingFlowParams.SubscriptionUpdateParams (obfuscated into
// subscription.SubscriptionUpdateParams): the subscription a purchase replaces. The app replaces
// none, so it holds nothing.
package subscription;

public class SubscriptionUpdateParams {
}
