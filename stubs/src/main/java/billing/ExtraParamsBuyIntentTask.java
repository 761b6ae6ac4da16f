// Stand-in for the Play Billing library's buy-intent request with extra params (billing is not
// rebuilt): with no billing service it answers BILLING_UNAVAILABLE (3) and no buy intent.
package billing;

import android.os.Bundle;

public class ExtraParamsBuyIntentTask extends BuyIntentTask {
    /** The purchase's flow parameters. */
    public final Object params;
    public final Bundle extras;

    public ExtraParamsBuyIntentTask(BillingConnection client, int apiVersion, String productId, String skuType,
            Object params, Bundle extras) {
        super(client, productId, skuType, apiVersion);
        this.params = params;
        this.extras = extras;
    }
}
