/*
 * Full-screen activity that runs the invite flow. createController rebuilds an InviteFlowAction
 * from the entry point saved under LOCATION, and onSaveInstanceState writes that key back. The
 * first time the controller becomes active, an InviteController is pushed for that entry point and
 * its invite options. The result of request 5 decides where to go next: sign-up continues to
 * getting started, and other entry points go on to the main controller.
 */
package com.lansano.pearldroid.ui.connections.invite;

import android.content.Intent;
import android.os.Bundle;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.invite.ActivityLifecycleTask;
import app.invite.ContactsEntryPoint;
import app.invite.InviteController;
import app.invite.InviteFlowAction;
import app.tree.NavigationDispatcher;
import app.welcome.GettingStartedItem;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

import controller.fragment.ControlledFragment;

/**
 * Activity hosting the invite flow.
 */
public final class InviteActivity extends BaseFragmentActivity {

    @Override
    public void finish() {
        // Drops the controller registered under this tag before finishing, so it does not outlive
        // the activity.
        SessionManager.instance.executor.unregisterControllerByTag("InviteFragment");
        super.finish();
    }

    @Override
    public ActivityController createController(Bundle savedInstanceState) {
        // The bundle must not be null, because the entry point is read from it on the next line.
        Assertions.checkNotNullWithMessage(savedInstanceState,
                "bundle is null when building controller");

        InviteFlowAction invit = new InviteFlowAction((ContactsEntryPoint) savedInstanceState.getSerializable("LOCATION"));
        invit.runWithCallback(new ActivityLifecycleTask(1));
        return invit;
    }

    @Override
    public void onControllerActive() {
        InviteFlowAction inviteFlowAction = (InviteFlowAction) controller;
        // started keeps the InviteController from being pushed again each time the controller
        // becomes active.
        if (!inviteFlowAction.started) {
            NavigationDispatcher dispatcher = SessionManager.instance.executor;
            dispatcher.pushFragmentController(this,
                    new InviteController(inviteFlowAction.entryPoint, inviteFlowAction.inviteOptions));
            ((InviteFlowAction) controller).started = true;
        }
    }

    @Override
    public void onInitialize() {
        setContentView(R.layout.activity_fullscreen);
        SlideshowActivity.lockOrientation(this);
    }

    @Override
    public void onControllerResumed() {
    }

    @Override
    public void onBackPressed() {
        // super is never called. Back pops the current fragment's back stack, and with no current
        // fragment the press is ignored.
        ControlledFragment fragment = SessionManager.instance.executor.getCurrentFragmentState();
        PearlUtils.toLogString("current fragment ", fragment);
        if (fragment != null) {
            fragment.popBackStack();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only request code 5 is handled, and other results are ignored.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                final NavigationDispatcher dispatcher = SessionManager.instance.executor;
                final InviteFlowAction inviteFlowAction = (InviteFlowAction) controller;
                // A flow entered from SIGNUP hands a new, initialized GettingStartedItem to the
                // dispatcher, which finishes this activity with it. Other entry points go through
                // reuseOrCreateGLController instead.
                if (inviteFlowAction.entryPoint == ContactsEntryPoint.SIGNUP) {
                    GettingStartedItem gettingStarted = new GettingStartedItem();
                    gettingStarted.markInitialized();
                    dispatcher.finishActivityWithController(gettingStarted, this);
                } else {
                    // The flag is written only when the slideshow is not already marked as shown.
                    if (!PreferenceStore.hasShownSlideshow()) {
                        PreferenceStore.putValue(Boolean.TRUE, "HAS_SHOWN_TRANSITION_SLIDESHOW");
                    }

                    dispatcher.reuseOrCreateGLController(this, false);
                }
            }
            // This runs for any result code on request 5, cancel included, so the session points
            // at this activity again.
            SessionManager.instance.setCurrentActivity(this);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the entry point so that createController can rebuild the InviteFlowAction from
        // LOCATION when the activity is recreated.
        bundle.putSerializable("LOCATION", ((InviteFlowAction) controller).entryPoint);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the session's feedFilter, with the grant results first and then
        // the request code.
        SessionManager.instance.feedFilter.onRequestPermissionsResult(grantResults, requestCode);

    }

}
