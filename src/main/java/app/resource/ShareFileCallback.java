/*
 * Turns the file produced by a CreateImageFileTask into an updated ResourceInfo for one of three
 * targets, set by the constructor used. The targets are a ContactListController from a share
 * screen with a gallery source, a PickerState with the given source, or a TakePhotoModel with a
 * photo source. start runs the task on the given Uris. onPostExecute swaps the target's
 * ResourceInfo for one whose Uri is the file, keeping name, origin and length. On a null file each
 * target records failure its own way, and the picker and photo targets then receive notifyDone
 * while the controller is refreshed.
 */
package app.resource;

import android.net.Uri;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.document.PickerState;
import image.ImageSourceType;
import app.dorveto.CreateImageFileTask;
import photo.TakePhotoModel;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import controller.BaseController;

import java.io.File;

public final class ShareFileCallback extends CreateImageFileTask {

    public final BaseController target2;
    /**
     * Set only by the constructors: 2 for TakePhotoModel, 1 for PickerState, 0 for
     * ContactListController. onPostExecute casts target2 according to this value.
     */
    public final int mode3;

    public ShareFileCallback(TakePhotoModel target, BaseFragmentActivity activity) {
        super(activity, ImageSourceType.PHOTO);
        this.target2 = target;
        this.mode3 = 2;
    }

    public ShareFileCallback(PickerState target, BaseFragmentActivity activity,
            ImageSourceType imageSourceType) {
        super(activity, imageSourceType);
        this.target2 = target;
        this.mode3 = 1;
    }

    public ShareFileCallback(ContactListController target, ShareActivity activity) {
        super(activity, ImageSourceType.GALLERY);
        this.target2 = target;
        this.mode3 = 0;
    }

    /** Runs the task on the given file. */
    public final void start(Uri[] uris) {
        // The cast passes the array itself as the varargs parameter, so each Uri becomes a
        // separate task argument.
        execute((Object[]) uris);
    }

    // mode3 selects which kind of controller receives the created file
    @Override
    public void onPostExecute(Object object) {
        switch (this.mode3) {
            case 0:
                File file = (File) object;
                ContactListController controller = (ContactListController) this.target2;
                ResourceInfo oldInfo;
                ResourceInfo newInfo;
                if (file != null) {
                    // On success the controller stops reporting an upload in progress and marks
                    // the picture ready before refreshing.
                    controller.uploadingDocument = false;
                    controller.pictureReady = true;
                    ShareDocumentData data = controller.shareData;
                    oldInfo = data.resourceInfo;
                    newInfo = new ResourceInfo(Uri.fromFile(file), oldInfo.name,
                            oldInfo.origin, oldInfo.length);
                    data.resourceInfo = newInfo;
                    controller.refreshUi();
                    return;
                }
                // A null file ends the upload state and flags the content as unsupported.
                controller.uploadingDocument = false;
                controller.unsupported = true;
                controller.refreshUi();
                return;
            case 1:
                // The result is logged before the null check, so failures are logged too.
                PearlUtils.toLogString("picture processed to file", object);
                PickerState pickerState = (PickerState) this.target2;
                // processing is cleared before the null check, so it reads false on success and on
                // failure.
                pickerState.processing = false;
                File file1 = (File) object;
                if (file1 != null) {
                    pickerState.pearlReady = true;
                    ResourceInfo info1 = pickerState.resourceInfo;
                    ResourceInfo resourceInfo = new ResourceInfo(Uri.fromFile(file1),
                            info1.name, info1.origin, info1.length);
                    pickerState.resourceInfo = resourceInfo;
                } else {
                    // Failure is recorded as a flag; notifyDone still runs below, so the picker
                    // hears about both outcomes.
                    pickerState.processingFailed = true;
                }
                pickerState.notifyDone();
                return;
            default:
                File file2 = (File) object;
                TakePhotoModel photoModel = (TakePhotoModel) this.target2;
                // inProgress is cleared on both outcomes, as processing is for the picker.
                photoModel.inProgress = false;
                if (file2 != null) {
                    // A successful capture asks for the photo to be saved along with the new
                    // file-backed info.
                    photoModel.saveRequested = true;
                    ResourceInfo info = photoModel.photoInfo;
                    ResourceInfo resourceInfo1 = new ResourceInfo(Uri.fromFile(file2), info.name,
                            info.origin, info.length);
                    photoModel.photoInfo = resourceInfo1;
                } else {
                    // No file: the capture ends as a cancelled one, so the screen goes back
                    // instead of processing the same photo again.
                    photoModel.photoTaken = false;
                    photoModel.cancelled = true;
                }
                photoModel.notifyDone();
                return;
        }
    }
}
