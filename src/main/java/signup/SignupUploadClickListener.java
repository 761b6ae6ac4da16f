/*
 * One click listener type for the signup avatar screen's buttons, with the action picked by kind.
 * Kinds 0 and 1 both open the image picker with request code 1. Kind 2 flags an upload request and
 * refreshes the panels, and 3 ends the screen and opens the contact invite flow. Any other value
 * asks for camera permissions with an ImageCaptureCallback that takes the photo.
 */
package signup;

import android.content.Intent;
import android.view.View;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.invite.ContactsEntryPoint;
import app.invite.InviteFlowAction;

import com.lansano.pearldroid.ui.signup.SignupUploadImageActivity;

public final class SignupUploadClickListener implements View.OnClickListener {

    public final SignupUploadImageActivity activity;
    public final int kind;

    public SignupUploadClickListener(SignupUploadImageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }


    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                Intent galleryIntent = new Intent("android.intent.action.PICK");
                galleryIntent.setType("image/*");
                activity.startActivityForResult(galleryIntent, 1);
                break;
            case 1:
                Intent pickIntent = new Intent("android.intent.action.PICK");
                pickIntent.setType("image/*");
                activity.startActivityForResult(pickIntent, 1);
                break;
            case 2:
                AvatarUploadController avatarUploadController = (AvatarUploadController) activity.controller;
                avatarUploadController.uploadRequested = true;
                activity.refreshPanels();
                break;
            case 3:
                SessionManager.instance.executor.finishActivityWithController(new InviteFlowAction(ContactsEntryPoint.SIGNUP), activity);
                break;
            default:
                // The activity is passed three times: as the screen, as the Context for the file
                // provider and as the Activity that starts the camera.
                SessionManager.instance.feedFilter.requestPermissions(activity, new ImageCaptureCallback(activity, activity, activity), PearlUtils.getCameraPermissions());
                break;
        }
    }
}
