// Stand-in for Play Billing's BillingFlowParams (obfuscated into params.FlowParams): what a
// purchase flow is launched with.
package params;

import subscription.SubscriptionUpdateParams;

public class FlowParams {
	public final int kind;
	/** Set when the first SKU names a package, which needs the extra params support. */
	public boolean hasSkuPackageName;
	public SubscriptionUpdateParams updateParams;
	public Object skuDetailsList;
	public Object productDetailsList;

	public FlowParams(int kind) {
		this.kind = kind;
	}
}
