/*
 * Browser activity for plain pages. prepareContent does nothing, and createController builds a
 * PearlUrlSource, marks it initialized and attaches an ActivityLifecycleTask before handing it to
 * the base class.
 */
package com.lansano.pearldroid.ui.add.web.page;

import android.os.Bundle;

import app.activity.ActivityController;
import app.browser.BaseBrowserActivity;
import app.browser.PearlUrlSource;
import app.invite.ActivityLifecycleTask;

public class PageBrowserActivity extends BaseBrowserActivity {
    
    @Override
    public void prepareContent() {
        // Nothing to do
    }

    @Override
    public ActivityController createController(Bundle savedInstanceState) {
        PearlUrlSource controller = new PearlUrlSource();
        controller.markInitialized();
        controller.runWithCallback(new ActivityLifecycleTask(8));
        return controller;
    }

}
