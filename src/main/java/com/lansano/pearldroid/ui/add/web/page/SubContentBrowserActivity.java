/*
 * Browser activity for sub-content. Like the page browser, it builds a controller (here a
 * SubContentUrlSource) that is marked initialized and given an ActivityLifecycleTask. It also
 * sends touches on the web view through a gesture detector.
 */
package com.lansano.pearldroid.ui.add.web.page;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;

import app.activity.ActivityController;
import app.browser.BackTapListener;
import app.browser.BaseBrowserActivity;
import app.browser.SubContentUrlSource;
import app.invite.ActivityLifecycleTask;
import app.search.ui.TouchHandler;

public class SubContentBrowserActivity extends BaseBrowserActivity {

    public static final int defaultMode = 0;

    @Override
    public void prepareContent() {
        Context context = getApplicationContext();
        GestureDetector mGestureDetector = new GestureDetector(context, new BackTapListener(this));
        // Touches on the web view reach the GestureDetector through TouchHandler, so
        // BackTapListener, which holds this activity, can react to taps.
        webView.setOnTouchListener(new TouchHandler(mGestureDetector, 3));
    }

    @Override
    public ActivityController createController(Bundle savedInstanceState) {
        SubContentUrlSource controller = new SubContentUrlSource();
        controller.markInitialized();
        controller.runWithCallback(new ActivityLifecycleTask(8));
        return controller;
    }
}
