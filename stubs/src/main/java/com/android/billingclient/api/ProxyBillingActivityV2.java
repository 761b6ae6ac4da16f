// Stand-in for Play Billing's com.android.billingclient.api.ProxyBillingActivityV2. Billing is not
// rebuilt: its result receivers are told the billing service is unavailable (3), and it finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivityV2 extends Activity {
	/** The result receivers of the alternative billing and external payment dialogs. */
	public ResultReceiver m;
	public ResultReceiver n;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m = getIntent().getParcelableExtra("alternative_billing_only_dialog_result_receiver");
		n = getIntent().getParcelableExtra("external_payment_dialog_result_receiver");
		for (ResultReceiver receiver : new ResultReceiver[] {m, n}) {
			if (receiver != null) {
				receiver.send(3, null);
			}
		}
		finish();
	}
}
