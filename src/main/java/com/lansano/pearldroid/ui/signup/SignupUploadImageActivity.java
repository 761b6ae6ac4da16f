/*
 * Lets a newly created user pick a profile picture from the gallery or the camera, preview it and
 * confirm it before moving on to the invite flow. The AvatarUploadController holds the image URI,
 * its source, the loaded bitmap and the upload flags. onActivityResult fills them and
 * onControllerResumed turns them into the visible panels. onSaveInstanceState and createController
 * carry the URI across recreation under image_uri. Once an upload is requested and finished,
 * dismissPincode decodes a scaled image, subscribes an EventHandler for it to navigationEvent and
 * finishes with an InviteFlowAction.
 */
package com.lansano.pearldroid.ui.signup;

import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;

import app.assertions.Assertions;

import app.core.SessionManager;

import app.pincode.MessageDialog;

import app.sync.EventHandler;

import image.ImageSourceType;

import app.invite.ActivityLifecycleTask;
import app.invite.ContactsEntryPoint;
import app.invite.InviteFlowAction;

import app.database.PearlUtils;

import signup.AvatarUploadController;
import signup.SignupUploadClickListener;

import app.ui.ViewUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

import java.io.File;
import java.io.IOException;

public final class SignupUploadImageActivity extends BaseFragmentActivity {

    /**
     * Compared with resultCode in onActivityResult; 0 is also the value of
     * Activity.RESULT_CANCELED.
     */
    public static final int NONE_CODE = 0;

    /**
     * These views are null until onInitialize assigns them; onControllerActive,
     * onControllerResumed and updatePreview use them directly.
     */
    public View imageContainer;
    public ImageView previewView;
    public View galleryPanel;
    public View uploadPanel;
    public View cameraPanel;
    public View removePanel;
    public Button confirmButton;

    /**
     * Restores the image URI saved by onSaveInstanceState; a null bundle, as on a first launch,
     * leaves it unset.
     */
    @Override
    public final ActivityController createController(Bundle b) {
        AvatarUploadController controller = new AvatarUploadController();

        PearlUtils.toLogString("build from bundle", b);
        if (b != null) {
            String imageUri = b.getString("image_uri");
            if (imageUri != null) {
                controller.imageUri = Uri.parse(imageUri);
            }
        }
        controller.setLifecycleTask(new ActivityLifecycleTask(6));

        return controller;
    }

    @Override
    public final void onBackPressed() {
        // do nothing, do not allow user to navigate backward
    }

    @Override
    public final void onInitialize() {
        setContentView(R.layout.activity_signup_picture);
        SlideshowActivity.lockOrientation(this);
        findViewById(R.id.sdk_tracker_container).setVisibility(View.INVISIBLE);

        imageContainer = findViewById(R.id.signup_picture_container);
        galleryPanel = findViewById(R.id.choose_from_gallery);
        uploadPanel = findViewById(R.id.upload_image_container);
        cameraPanel = findViewById(R.id.take_photo);
        removePanel = findViewById(R.id.remove_picture_container);
        confirmButton = (Button) findViewById(R.id.signup_picture_validate);
        previewView = (ImageView) findViewById(R.id.ImagePreviewView);

        // All four choice panels start hidden; onControllerResumed decides which ones to show.
        galleryPanel.setVisibility(View.GONE);
        uploadPanel.setVisibility(View.GONE);
        cameraPanel.setVisibility(View.GONE);
        removePanel.setVisibility(View.GONE);

        TextView header = (TextView) findViewById(R.id.branding_caption);
        header.setText(R.string.ftu_signup_picture_header);
    }

    /**
     * Click listeners are attached only while no upload has been requested; in either case the
     * preview is refreshed from the controller.
     */
    @Override
    public final void onControllerActive() {
        if (!((AvatarUploadController) controller).uploadRequested) {
            galleryPanel.setOnClickListener(new SignupUploadClickListener(this, 0));
            removePanel.setOnClickListener(new SignupUploadClickListener(this,
                    1));
            uploadPanel.setOnClickListener(new SignupUploadClickListener(this,
                    2));
            cameraPanel.setOnClickListener(new SignupUploadClickListener(this, 3));
            confirmButton.setOnClickListener(new SignupUploadClickListener(this, 4));
        }
        updatePreview();
    }

    /**
     * resultCode 0 is a cancel: for request 2 the file at the stored URI's path is deleted and the
     * URI cleared, and for any other request the URI is only cleared. RESULT_OK resets the upload
     * task and flags so the new image gets a fresh load. Request 1 then takes the URI from the
     * returned intent as GALLERY; any other request keeps the stored URI and marks it PHOTO. Other
     * result codes are only logged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Choose from gallery returns an image selected from the gallery with an intent
        if (resultCode == NONE_CODE) {
            PearlUtils.toLogString("photo choice canceled");
            if (requestCode == 2) {
                Uri imageUri = ((AvatarUploadController) controller).imageUri;
                if (imageUri != null) {
                    File file = new File(imageUri.getPath());
                    file.delete();
                    ((AvatarUploadController) controller).imageUri = null;
                }
            } else {
                ((AvatarUploadController) controller).imageUri = null;
            }

        } else if (resultCode == RESULT_OK) {

            AvatarUploadController uploadController = (AvatarUploadController) controller;
            uploadController.uploadTask = null;
            uploadController.finished = false;
            uploadController.started = false;
            uploadController.cancelled = false;

            if (requestCode == 1) {
                Assertions.checkNotNull(intent);
                PearlUtils.toLogString("got photo", intent);
                Uri image = intent.getData();

                ((AvatarUploadController) controller).imageUri = image;
                ((AvatarUploadController) controller).imageSource = ImageSourceType.GALLERY;
            } else {
                ((AvatarUploadController) controller).imageSource = ImageSourceType.PHOTO;
            }
        } else {
            PearlUtils.logSerializable("unable to get photo");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the session's feedFilter with the grant results first and the request code
        // second; the permission names are not passed on.
        SessionManager.instance.feedFilter.onRequestPermissionsResult(grantResults, requestCode);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Uri imageUri = ((AvatarUploadController) controller).imageUri;
        if (imageUri != null) {
            outState.putString("image_uri", imageUri.toString());
        }
    }

    /**
     * Shows one of three states. With no URI, the gallery and camera choices appear. A URI not yet
     * confirmed shows the upload and remove panels and starts the image load once. A confirmed URI
     * shows only the image container until the upload finishes, and then dismissPincode moves on.
     */
    @Override
    public final void onControllerResumed() {
        Uri imageUri = ((AvatarUploadController) controller).imageUri;
        if (imageUri != null) {
            try {
                // The descriptor is opened only to confirm the URI is still readable, and closed
                // at once. If it is not readable, the URI is dropped and the choice panels shown.
                getContentResolver().openFileDescriptor(imageUri, "r").close();
                PearlUtils.toLogString("an image has been selected");
                if (((AvatarUploadController) controller).uploadRequested) {
                    PearlUtils.toLogString("picture choice validated");
                    imageContainer.setVisibility(View.VISIBLE);
                    galleryPanel.setVisibility(View.GONE);
                    uploadPanel.setVisibility(View.GONE);
                    cameraPanel.setVisibility(View.GONE);
                    removePanel.setVisibility(View.GONE);
                    previewView.setOnClickListener(null);

                    if (((AvatarUploadController) controller).finished) {
                        PearlUtils.toLogString("upload complete and validated");

                        dismissPincode();
                    } else {
                        PearlUtils.toLogString("waiting for end of upload");
                    }
                } else {
                    PearlUtils.toLogString("waiting for the user to validate");
                    imageContainer.setVisibility(View.GONE);
                    galleryPanel.setVisibility(View.GONE);
                    uploadPanel.setVisibility(View.VISIBLE);
                    cameraPanel.setVisibility(View.GONE);
                    removePanel.setVisibility(View.VISIBLE);

                    // started or cancelled means a load already ran, so only the preview is
                    // refreshed. finished with neither means there is nothing left to do.
                    // Otherwise startImageLoad begins the load.
                    if (((AvatarUploadController) controller).started ||
                            ((AvatarUploadController) controller).cancelled) {
                        PearlUtils.toLogString("upload in progress");
                        updatePreview();
                    } else {
                        if (((AvatarUploadController) controller).finished) {
                            PearlUtils.toLogString("upload complete");
                        } else {
                            PearlUtils.toLogString("starting upload");
                            ((AvatarUploadController) controller).startImageLoad(this);
                        }
                    }
                }
            } catch (IOException exception) {
                // Any IOException, a missing file included, clears the URI and reruns this method.
                // That run takes the no-image branch, so the recursion stops after one call.
                exception.printStackTrace();
                PearlUtils.logObject("file descriptor not found");
                ((AvatarUploadController) controller).imageUri = null;
                onControllerResumed();
            }
        } else {
            PearlUtils.toLogString("waiting for the user to choose an image");
            imageContainer.setVisibility(View.GONE);
            galleryPanel.setVisibility(View.VISIBLE);
            uploadPanel.setVisibility(View.GONE);
            cameraPanel.setVisibility(View.VISIBLE);
            removePanel.setVisibility(View.GONE);
            updatePreview();

            // The network failure is checked before hasFailed, so at most one dialog shows per
            // resume. Each flag is cleared after its dialog so the dialog is not shown again.
            if (((AvatarUploadController) controller).networkFailed) {
                FragmentManager fm = getSupportFragmentManager();
                MessageDialog dialog = MessageDialog.newInstance(0,
                        R.string.signup_impossible_retry, R.string.button_ok, null);
                dialog.show(fm, "SignupUploadImageActivity");
                ((AvatarUploadController) controller).networkFailed = false;
            } else if (((AvatarUploadController) controller).hasFailed) {
                ViewUtils.showDialog(getSupportFragmentManager(), "SignupUploadImageActivity");
                ((AvatarUploadController) controller).hasFailed = false;
            }
        }
    }

    /** Shows the panels for the controller's current state, as a resume does. */
    public final void refreshPanels() {
        onControllerResumed();
    }

    /**
     * The square-cropped preview needs both a URI and a loaded bitmap. With no URI the preview is
     * hidden; with a URI but no bitmap it is left as it is.
     */
    public final void updatePreview() {
        if (((AvatarUploadController) controller).imageUri != null
                && ((AvatarUploadController) controller).bitmap != null) {
            PearlUtils.toLogString("updating imageView with bitmap");
            Bitmap bitmap = ViewUtils.cropToSquare(((AvatarUploadController) controller).bitmap);
            previewView.setImageBitmap(bitmap);
            previewView.setVisibility(View.VISIBLE);
        } else {
            if (((AvatarUploadController) controller).imageUri == null) {
                PearlUtils.toLogString("updating imageView with original icon");
                previewView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires a non-null URI, which the resume branch that calls it always has. The image is
     * decoded by decodeScaledUprightImage with 1024 and the stored image source, and its size is
     * logged. An EventHandler holding the bitmap and the controller's profile is then subscribed
     * to navigationEvent before the activity finishes with the invite-flow action.
     */
    public final void dismissPincode() {
        Object[] logParams = new Object[4];
        logParams[0] = "image size ";
        Uri imageUri = ((AvatarUploadController) controller).imageUri;
        Assertions.checkNotNull(imageUri);

        Bitmap sized = android.support.v4.media.session.a_2.decodeScaledUprightImage(this, imageUri,
                1024, ((AvatarUploadController) controller).imageSource);
        logParams[1] = sized.getWidth();
        logParams[2] = "x";
        logParams[3] = sized.getHeight();
        PearlUtils.toLogString(logParams);

        EventHandler uploadOnNavigation = new EventHandler(2, sized, ((AvatarUploadController) controller).profile);
        SessionManager session = SessionManager.instance;
        session.eventBus.subscribe("navigationEvent", uploadOnNavigation);

        InviteFlowAction inviteAction = new InviteFlowAction(ContactsEntryPoint.SIGNUP);

        session.executor.finishActivityWithController(inviteAction, this);
    }

}
