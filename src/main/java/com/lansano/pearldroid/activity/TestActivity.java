package com.lansano.pearldroid.activity;

import android.app.Activity;
import android.os.Bundle;

public final class TestActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427370);
    }
}
