package com.lansano.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PTViewPager extends ViewGroup {
    public PTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
