/*
 * Routes an alert button press to one of three actions chosen by the code given at construction,
 * and casts the stored fragment to the type that code expects. Code 0 finishes the host activity
 * of an InfoDialog. Code 1 stops an avatar upload in progress and returns the page to idle. Any
 * other code opens the store page and schedules a follow-up task on an UpdateInfoDialog.
 */
package app.pincode;

import app.tasks.DelayedTask;

import app.newtree.AddPearltreeFragment;

import app.newtree.AddPearltreeController;

import android.content.DialogInterface;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import app.avatar.UploadStep;
import app.core.SessionManager;
import app.net2.DrawableUtils;

import dialog.UpdateInfoDialog;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final Fragment target;

    public DialogClickListener(int which, Fragment target) {
        this.which = which;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int state) {

        // Each branch casts the fragment, which throws ClassCastException if the fragment does not
        // match the code, so callers must pair them correctly.
        switch (this.which) {
            case 0: {
                ((InfoDialog) target).getActivity().finish();
                break;
            }
            case 1: {
                AddPearltreeFragment page = (AddPearltreeFragment) target;

                if (page.progressDialog != null) {
                    AddPearltreeController controller = page.controller;

                    // It unbinds only while bound and clears the flag first, so the connection is
                    // released once, and it detaches the page's upload callback from the service.
                    if (controller.serviceBound) {
                        controller.serviceBound = false;
                        SessionManager.instance.application.unbindService(controller.serviceConnection);
                        controller.uploadService.uploadCallback = null;
                    }
                    page.progressDialog.dismiss();
                    page.progressDialog = null;
                }
                page.controller.setStep(UploadStep.STEP_IDLE);
                page.loadAvatar(page.I);
                break;
            }
            default: {
                UpdateInfoDialog activity = (UpdateInfoDialog) target;

                // DelayedTask with code 20 runs 2000 ms after the store is opened.
                DrawableUtils.openPlayStore();
                new Handler().postDelayed(new DelayedTask(activity, 20), 2000L);
            }
        }
    }
}
