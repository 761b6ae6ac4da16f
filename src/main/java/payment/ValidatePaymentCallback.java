package payment;

import app.billing.ui.GoPremiumController;
import app.database.PearlUtils;
import app.net.ResultCallback;

import com.android.billingclient.api.Purchase;

/**
 * Answer of the gateway's "validatePayment" for a finished purchase. The gateway sends back the
 * page to show once the purchase is validated; no page, or a failed call, marks the validation
 * failed. Either way the purchase screen is redrawn.
 */
public final class ValidatePaymentCallback implements ResultCallback {
    public final GoPremiumController controller;
    public final Purchase purchase;
    public final boolean testPurchase;

    public ValidatePaymentCallback(GoPremiumController controller, Purchase purchase, boolean testPurchase) {
        this.controller = controller;
        this.purchase = purchase;
        this.testPurchase = testPurchase;
    }

    @Override
    public void onSuccess(Object result) {
        PearlUtils.toLogString("validatePayment: onSuccess", testPurchase);
        controller.validationPending = false;
        String successPath = result instanceof String ? GoPremiumController.writeHtmlToFile((String) result) : null;
        if (successPath != null) {
            controller.successHtml = successPath;
            controller.validationSucceeded = true;
        } else {
            controller.validationFailed = true;
        }
        controller.refreshFragment();
    }

    @Override
    public void fail(Exception e) {
        PearlUtils.logTagged(e, "validatePayment: onFailure");
        controller.validationPending = false;
        controller.validationFailed = true;
        controller.refreshFragment();
    }
}
