// Stand-in for the Play Billing library's buy-intent request (billing is not rebuilt): with no billing
// service it answers BILLING_UNAVAILABLE (3) and no buy intent.
package billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class BuyIntentTask implements Callable<Bundle> {
    public final BillingConnection client;
    public final String productId;
    public final String skuType;
    public final int apiVersion;

    public BuyIntentTask(BillingConnection client, String productId, String skuType, int apiVersion) {
        this.client = client;
        this.productId = productId;
        this.skuType = skuType;
        this.apiVersion = apiVersion;
    }

    @Override
    public Bundle call() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        response.putString("DEBUG_MESSAGE", "Billing is not available");
        return response;
    }
}
