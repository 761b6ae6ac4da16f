// Stand-in for Play Billing's com.android.billingclient.api.ProxyBillingActivity. Billing is not
// rebuilt: the buy intent is not launched, so nothing is bought, and the activity finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
