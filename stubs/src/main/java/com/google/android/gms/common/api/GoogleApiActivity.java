// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiActivity. There are no
// Google Play services to resolve a connection problem: it finishes at once, cancelled.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.os.Bundle;

public class GoogleApiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
