/*
 * Receives the price query result for a GoPremiumController, puts the store prices into its html
 * and refreshes it.
 */
package app.billing.ui;

import app.assertions.Assertions;
import app.database.LogUtils;
import app.dispatch3.MultiTypeWorker;

import com.android.billingclient.api.SkuDetails;
import com.lansano.api.amf.premium.AndroidPurchaseAmf;

import java.util.ArrayList;

public final class SkuDetailsResponseListener {
	
	public SkuDetailsResponseListener(GoPremiumController goPremiumController) {
		fragment = goPremiumController;
	}
	
	public final GoPremiumController fragment;

	public void onSkuDetailsResponse(a0.c billingResult, ArrayList skuDetails) {
		// Cleared first so that every response, success or failure, ends the loading state.
		fragment.pricesLoading = false;
		
		LogUtils.toLogString("querySkuDetails response: " + billingResult.b + " " + billingResult.c);
		int responseCode = billingResult.b;
		// Code 0 is handled as success; any other code sets pricesFailed and leaves the html as it
		// was.
		if (responseCode == 0) {
			fragment.skuDetails = skuDetails;
			fragment.pricesLoaded = true;
			Assertions.checkNotNull(fragment.htmlContent);
			Assertions.checkNotNull(fragment.purchases);
			Assertions.checkNotNull(fragment.skuDetails);
			// Replace each purchase's price id in the html with the store price
			for (Object objectPurchase : fragment.purchases) {
				AndroidPurchaseAmf purchase = (AndroidPurchaseAmf) objectPurchase;
				String priceId = purchase.receiptData;
				LogUtils.toLogString("purchase", purchase.productId, priceId);
				SkuDetails skuDetail = MultiTypeWorker.findSkuDetails(purchase.productId, fragment.skuDetails);
				if (skuDetail != null) {
					String price = skuDetail.b.optString("price");
					LogUtils.toLogString("replacing price id", priceId, "with price", price);
					// replace swaps every occurrence: with receiptData "P1" and price "2.99", each
					// "P1" in the html becomes "2.99". Purchases with no matching details keep
					// their placeholder.
					fragment.htmlContent = fragment.htmlContent.replace(priceId, price);
				} else {
					LogUtils.logSerializablePair("replacePrices: unable to find skuDetails for purchase id", purchase.productId);
				}
			}
			// Null when the temporary file cannot be created.
			fragment.processedHtml = GoPremiumController.writeHtmlToFile(fragment.htmlContent);
		} else {
			fragment.pricesFailed = true;
		}
		// Both paths refresh, so the fragment shows either the prices or the failure.
		fragment.refreshFragment();
	}
	
}
