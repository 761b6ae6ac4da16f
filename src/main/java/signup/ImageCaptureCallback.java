/*
 * Takes the signup avatar photo with the camera and is handed to the permission request made by
 * SignupUploadClickListener. onStart creates a picture file and gets a content uri for it from the
 * camera provider authority. It stores the file's uri in the AvatarUploadController and starts the
 * capture intent with request code 2. onStop drops the stored uri and refreshes the panels.
 */
package signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.SessionListener;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.util2.AppUtils;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.signup.SignupUploadImageActivity;

import java.io.File;

public final class ImageCaptureCallback implements SessionListener {
    public final SignupUploadImageActivity activity;
    public final Context context;
    public final Activity hostActivity;

    public ImageCaptureCallback(SignupUploadImageActivity activity, Context context, Activity hostActivity) {
        this.activity = activity;
        this.context = context;
        this.hostActivity = hostActivity;
    }

    @Override
    public void onStart() {
        File newFile = AppUtils.createPictureFile();
        Uri newFileUri = Uri.fromFile(newFile);
        Uri uri = DrawableUtils.getUriForFile(context, context.getString(R.string.cameraProviderAuthority), newFile);
        if (uri != null) {
            AvatarUploadController avatarUploadController = (AvatarUploadController) activity.controller;
            // The controller keeps the file: uri for reading the result, while the camera app gets
            // the content uri with write permission; both point at the same file.
            avatarUploadController.imageUri = newFileUri;
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("output", uri);
            hostActivity.startActivityForResult(intent, 2);
        } else {
            // Without a content uri no capture starts and imageUri is left as it was.
            PearlUtils.logSerializable("unable to take picture");
        }
    }

    @Override
    public void onStop() {
        AvatarUploadController avatarUploadController = (AvatarUploadController) activity.controller;
        avatarUploadController.imageUri = null;
        activity.refreshPanels();
    }

}
