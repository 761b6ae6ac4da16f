/*
 * Runs one add-sub-content flow for an AvatarController. Each controller refresh reads its step,
 * and on the first pass of the picking step it launches the source chosen by uploadTask: a
 * document picker, a multi-select image gallery, the camera for a photo or a video, or an audio
 * recorder screen. The picker result comes back through onActivityResult, which chooses a URI and
 * either opens it with navigate or hands a non-picture document straight to uploadDocument. The
 * controller's uploading flag links these paths. It is set before a picker opens and is kept or
 * cleared when the result arrives. A later refresh calls notifyStateChanged(false) once it is
 * clear.
 */
package app.avatar;

import source.UploadSourceType;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.q_2;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.recording.RecordSubContentAudioController;
import controller.fragment.FragmentController;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import app.database.PearlUtils;
import app.core.SessionManager;
import app.loader.TaskDispatcher;
import app.resource.PickedMediaType;
import app.tasks.CrashReporter;
import app.tasks.DispatchRunnable;
import app.tree.NavigationDispatcher;

import java.util.Objects;

public final class AddSubContentFragment extends AbstractAvatarFragment<AvatarController> {
    /**
     * Lets the picking step launch its source only once. The document and gallery branches clear
     * it after launching, so later refreshes of that step go to the uploading check instead.
     */
    public boolean isFirstStep = true;

    @Override
    public final void resetContent() {

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PearlUtils.toLogString(this, "onCreateView");
        // createView binds the upload service if needed and inflates the layout. The assertion
        // fails on a null view before the animation state is touched.
        View createView = createView(layoutInflater, viewGroup, bundle);
        Assertions.checkNotNull(createView);
        setAnimating(false);
        return createView;
    }

    @Override
    public final void prepareContent(AvatarUploadFragmentBase avatarUploadFragmentBase) {

    }

    public final void takePicture(boolean useVideo) {
        // Nothing is started while the controller is not running; the attempt is only logged.
        if (!this.controller.isRunning()) {
            PearlUtils.toLogString("can't take picture");
            return;
        }
        BaseFragmentActivity baseActivity = S();
        // The capture is handed to CameraCaptureAction, together with useVideo and the activity,
        // through feedFilter's permission request for the camera permissions.
        SessionManager.instance.feedFilter.requestPermissions(baseActivity, new CameraCaptureAction(this, useVideo, this, baseActivity), PearlUtils.getCameraPermissions());
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AvatarController avatarController = this.controller;
        // The upload service is bound only when the controller has live data and is not bound yet.
        // Flag 1 is Context.BIND_AUTO_CREATE, and the binding is made on the application context.
        if (avatarController.hasLiveData && !avatarController.bound) {
            ServiceConnection serviceConnection = avatarController.connection;
            Context context = SessionManager.instance.application;
            context.bindService(new Intent(context, AvatarUploadService.class), serviceConnection, 1);
        }
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_add_sub_content, viewGroup, false);
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        AvatarController avatarController = new AvatarController(bundle, "AddSubContentFragment");
        // A new controller starts with no picker open.
        avatarController.uploading = false;
        return avatarController;
    }

    @Override
    public final void refreshControllerView(FragmentController fragmentController) {
        AvatarController avatarController = (AvatarController) fragmentController;
        PearlUtils.toLogString("step : ", avatarController.step);
        // Only step ordinals 1, 2, 4 and 5 do anything; any other step returns without change.
        int ordinal = avatarController.step.ordinal();
        boolean fragmentFound = false;
        if (ordinal != 1) {
            if (ordinal == 2) {
                // Ordinal 2 posts dispatch 11 on the current thread's looper, marks the upload as
                // pending and starts it at once.
                new Handler().post(new DispatchRunnable(this, 11));
                AvatarUploadFragmentBase uploadController = this.controller;
                uploadController.uploadPending = true;
                uploadController.startUpload();
                return;
            } else if (ordinal == 4) {
                this.controller.notifyStateChanged(true);
                return;
            } else if (ordinal == 5) {
                this.controller.notifyStateChanged(false);
                PearlUtils.logObject("error adding image");
                return;
            } else {
                return;
            }
        } else {
            // When outputUri is already set, the same dispatch 11 as in ordinal 2 is posted.
            if (avatarController.outputUri != null) {
                new Handler().post(new DispatchRunnable(this, 11));
            }
            if (this.isFirstStep) {
                // The ordinal of uploadTask picks the source: 0 is the document picker, 1 the
                // image gallery, 2 a photo, 3 a video and 4 the audio recorder. Any other value is
                // only logged.
                int ordinal2 = this.controller.uploadTask.ordinal();
                if (ordinal2 == 0) {
                    if (this.controller.isRunning()) {
                        // uploading is set before the picker opens, so that onActivityResult and
                        // the next refresh can tell whether the pick is still being handled.
                        this.controller.uploading = true;
                        PearlUtils.openDocumentPicker(this, false);
                    }
                    this.isFirstStep = false;
                } else if (ordinal2 == 1) {
                    if (this.controller.isRunning()) {
                        this.controller.uploading = true;
                        Intent intent = new Intent("android.intent.action.PICK");
                        // Multiple selection is allowed, so the result may carry ClipData instead
                        // of a single data URI. onActivityResult handles both forms for request
                        // code 6.
                        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                        intent.setType("image/*");
                        startActivityForResult(6, intent);
                    }
                    this.isFirstStep = false;
                } else if (ordinal2 == 2) {
                    takePicture(false);
                } else if (ordinal2 == 3) {
                    takePicture(true);
                } else if (ordinal2 != 4) {
                    PearlUtils.logObject("sub content type not supported " + this.controller.uploadTask);
                } else {
                    FragmentController c = this.controller;
                    PearlUtils.logObject("opening sub content audio recorder fragment");
                    // The controller must have a fragment at this point. Both the assertion and
                    // requireNonNull fail when findFragment returns null, and requireNonNull
                    // throws NullPointerException.
                    q_2 fragment = c.findFragment();
                    if (fragment != null) {
                        fragmentFound = true;
                    }
                    Assertions.checkTrue(fragmentFound);
                    Objects.requireNonNull(fragment);
                    BaseFragmentActivity baseFragmentActivity = fragment.S();
                    NavigationDispatcher navigationManager = SessionManager.instance.executor;
                    // The recorder controller is built around a TaskDispatcher of this controller
                    // with code 6 and pushed through SessionManager's executor.
                    TaskDispatcher taskDispatcher = new TaskDispatcher(c, 6);
                    navigationManager.pushFragmentController(baseFragmentActivity, new RecordSubContentAudioController(taskDispatcher));
                }
            } else {
                AvatarController activeController = this.controller;
                // On a later refresh, a cleared uploading flag means onActivityResult did not keep
                // the upload, so the state change is reported as false.
                if (!activeController.uploading) {
                    activeController.notifyStateChanged(false);
                }
            }
        }
    }

    @Override
    public final void bindController(AvatarUploadFragmentBase avatarUploadFragmentBase) {

    }

    @Override
    public final String getDialogTag() {
        return "AddSubContentFragment";
    }

    @Override
    public final int getLayoutResId() {
        return R.string.add_sub_content_text;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        UploadSourceType uploadSourceType = this.controller.uploadTask;
        // openPicked decides whether the URI is opened with navigate. keepUploading decides
        // whether the uploading flag survives this result.
        boolean openPicked = true;
        boolean keepUploading = false;
        // A resultCode of -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. A cancel moves the
        // controller to STEP_IS_CLOSING. Any other failure, or an OK result with no uploadTask,
        // goes to CrashReporter.
        if (uploadSourceType == null || resultCode != -1) {
            if (resultCode == 0) {
                PearlUtils.toLogString("activity result:", Integer.valueOf(resultCode), ". The user changed his mind.");
                this.controller.setStep(UploadStep.STEP_IS_CLOSING);
            } else {
                CrashReporter.reportError("sourceType: " + uploadSourceType + "activity result: " + resultCode);
            }
        } else {
            // Request code 2 reads the URI the controller prepared in outputUri instead of the
            // intent's data.
            Uri uri = requestCode == 2 ? this.controller.outputUri : intent.getData();
            int ordinal = uploadSourceType.ordinal();
            // Ordinals 0 and 3 read resource info from the URI. A picture keeps uploading and is
            // opened. Any other media is uploaded as a document right away, and the fragment is
            // popped without opening the URI.
            if (ordinal == 0 || ordinal == 3) {
                AvatarController c = this.controller;
                BaseFragmentActivity baseFragmentActivity = getBaseActivity();
                c.resourceInfo = ResourceInfo.fromUri(baseFragmentActivity, uri);
                if (PickedMediaType.PICTURE.equals(this.controller.resourceInfo.mediaType)) {
                    keepUploading = true;
                } else {
                    this.controller.uploadDocument();
                    SessionManager.instance.executor.popBackFragment(true);
                    keepUploading = true;
                    openPicked = false;
                }
            } else if (ordinal == 1) {
                // A multi-select gallery pick can return no data URI, and then the first ClipData
                // item is used. Picking three images therefore opens only the first, and an empty
                // clip opens nothing.
                if (uri == null) {
                    ClipData clipData = intent.getClipData();
                    if (clipData == null || clipData.getItemCount() == 0) {
                        openPicked = false;
                    } else {
                        uri = clipData.getItemAt(0).getUri();
                    }
                }
            } else if (ordinal != 2) {
                PearlUtils.logObject("sub content type not supported " + uploadSourceType + " requestCode=" + requestCode);
                openPicked = false;
            }
            // Ordinal 2 reaches this point with its URI unchanged.
            if (uri != null && openPicked) {
                navigate(S(), uri, false);
            }
        }
        // Only the picture and document branches keep uploading true. Gallery, ordinal 2,
        // unsupported and failed results all clear it, and the next refresh of the picking step
        // reads that.
        if (!keepUploading) {
            this.controller.uploading = false;
        }
    }
}
