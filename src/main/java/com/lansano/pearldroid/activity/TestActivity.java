/*
 * Shows the activity_test layout as the screen content when the activity is created, and keeps no
 * state.
 */
package com.lansano.pearldroid.activity;

import android.app.Activity;
import android.os.Bundle;
import com.lansano.pearldroid.R;

public final class TestActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
