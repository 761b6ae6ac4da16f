/*
 * Full-screen activity that shows a contacts list fragment, driven by a ContactsListScreen
 * controller. When the controller first becomes active, the session's dispatcher shows the list
 * with the controller's contacts and type. Back presses go to the current fragment, and finishing
 * unregisters the fragment's controller.
 */
package com.lansano.pearldroid.ui.connections.invite;

import android.os.Bundle;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.invite.ActivityLifecycleTask;
import app.invite.ContactsListScreen;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

import controller.fragment.ControlledFragment;

public final class ContactsListActivity extends BaseFragmentActivity {
    @Override
    public void finish() {
        // Drops the controller registered under this tag before finishing, so it does not outlive
        // the activity.
        SessionManager.instance.executor.unregisterControllerByTag("ContactsListFragment");
        super.finish();
    }

    @Override
    public ActivityController createController(Bundle savedInstanceState) {
        ContactsListScreen controller = new ContactsListScreen();
        controller.runWithCallback(new ActivityLifecycleTask(0));
        return controller;
    }

    @Override
    public void onControllerActive() {
        ContactsListScreen contactsListScreenController = (ContactsListScreen) controller;
        // handled keeps the list fragment from being shown again each time the controller
        // becomes active.
        if (!contactsListScreenController.handled) {
            SessionManager.instance.executor.showListFragment(this, contactsListScreenController.contacts,
                    contactsListScreenController.type);
            ((ContactsListScreen) controller).handled = true;
        }
    }

    @Override
    public void onInitialize() {
        setContentView(R.layout.activity_fullscreen);
        // Layout and orientation are fixed here, before the controller becomes active and the list
        // fragment is shown.
        SlideshowActivity.lockOrientation(this);
    }

    @Override
    public void onBackPressed() {
        // super is never called. Back pops the current fragment's back stack, and when there is no
        // current fragment the press is ignored.
        ControlledFragment fragment = SessionManager.instance.executor.getCurrentFragmentState();
        PearlUtils.toLogString("current fragment ", fragment);
        if (fragment != null) {
            fragment.popBackStack();
        }

    }

    /**
     * Does nothing on resume. The one-time display of the list is handled in onControllerActive.
     */
    @Override
    public void onControllerResumed() {
    }
}
