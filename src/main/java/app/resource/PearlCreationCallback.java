/*
 * Receives the outcome of a pearl creation request and sends it, according to kind, to the object
 * that asked for it; payload usually holds the parent tree. Kind 0 notifies a PearlListener and
 * then loads the tree so that a TreeLoadCallback can insert the new node. Kind 1 finishes an image
 * or document upload, building logo files or a video thumbnail first. Kind 2 updates a
 * PickerState, kind 3 a NoteEditorController, and any other kind a PearlPhotoSaver. onError and
 * onTimeout use the same kinds, and kinds 2 and 3 treat a timeout as an error.
 */
package app.resource;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import app.cache.sync.CacheSaveTask;
import app.cache.sync.ServiceResultHandler;
import app.collection2.DelayedRemoval;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.dispatch2.Dispatcher;
import app.document.PickerState;
import app.note.edit.NoteEditorController;
import photo.PearlPhotoSaver;
import app.tree.NodeId;
import app.tree.PageModel;
import app.tree.PearlTree;
import app.util2.AppUtils;
import app.util2.ActionPolicy;
import app.webeditor.EditorStep;
import model.ContentType;
import util.files.PathUtils;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.url.UrlAmf;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.c0_2;

import java.io.File;

public final class PearlCreationCallback extends ServiceResultHandler {
	/**
	 * Selects the branch in all three callbacks and fixes the runtime types of owner and payload;
	 * a mismatch fails with ClassCastException.
	 */
	public final int kind;
    public final Object owner;
    public final Object payload;

    public PearlCreationCallback(Object owner, PearlTree pearlTree, int i) {
        super(6);
		this.kind = i;
        this.owner = owner;
        this.payload = pearlTree;
    }

    /**
     * For kind 1, the payload is the uploaded resource and the owner is the handler that receives
     * failures and timeouts.
     */
    public PearlCreationCallback(ResourceInfo resourceInfo, ServiceResultHandler serviceResultHandler) {
        super(6);
		this.kind = 1;
        this.payload = resourceInfo;
        this.owner = serviceResultHandler;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0: {
                PearlAmf amf = (PearlAmf) result;
                ((PearlListener) this.owner).onPearlCreated(amf);
                TreeManager nm = SessionManager.instance.getNavigationManager();
                PearlTree tree = (PearlTree) this.payload;
                NodeId hitCount = tree.getHitCount();
                // The TreeLoadCallback is given this callback and the new pearl, so once the tree
                // loads it can reach the listener and place the node.
                TreeLoadCallback loadCallback = new TreeLoadCallback(0, this, amf);
                nm.loadTree(tree.getOwnerId(), hitCount, loadCallback, true);
                return;
            }
            case 1: {
                PearlAmf amf = (PearlAmf) result;
                ResourceInfo ri = (ResourceInfo) this.payload;
                // A null result counts as a failure and is forwarded to the owner's onError.
                if (amf != null) {
                    PickedMediaType origin = ri.origin;
                    String resourceName = ri.name;
                    // Ordinal 0 is PICTURE and ordinal 1 is DOCUMENT, following the declaration
                    // order in PickedMediaType.
                    switch (origin.ordinal()) {
                        case 0: {
                            PearlUtils.toLogString("image pearl created ", amf);
                            UrlAmf urlAmf = amf.url;
                            // Images get clickCount 16 and flags 1. createLogoFiles then receives
                            // the local file and a Dispatcher that carries this callback and the
                            // pearl.
                            urlAmf.clickCount = 16;
                            urlAmf.flags = 1;
                            ActionPolicy.createLogoFiles(new File(ri.uri.getPath()), new Dispatcher(17, this, amf));
                            return;
                        }
                        case 1: {
                            PearlUtils.toLogString("document pearl created ", amf);
                            UrlAmf urlAmf = amf.url;
                            urlAmf.clickCount = 24;
                            // The description becomes the file's extension, and that extension
                            // decides whether a thumbnail is made. For a name such as clip.mp4,
                            // the extension is what isVideoExtension tests.
                            String resourceName2 = PathUtils.getExtension(resourceName);
                            urlAmf.description = resourceName2;
							String str = amf.url.description;
							boolean flag = PageModel.isVideoExtension(str);
                            boolean videoFile = flag;
                            if (videoFile) {
                                PearlDroidApplication app = SessionManager.instance.application;
                                String videoPath = ri.uri.getPath();
                                // A null thumbnail, from an unreadable video,
                                // falls through to startAsyncStep.
                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                                if (bitmap != null) {
                                    Matrix matrix = new Matrix();
                                    // createBitmap with an identity Matrix copies the whole
                                    // thumbnail at the same size.
                                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    String fileName = c0_2.concat(resourceName, ".jpg");
                                    // The copied bitmap goes to a file in the app's external
                                    // images directory. createLogoFiles is given that file, not
                                    // the video.
                                    File externalDirFor = AppUtils.getExternalDirFor(app, ContentType.IMAGES);
                                    File file = new File(externalDirFor, fileName);
                                    android.support.v4.media.session.a_2.writeJpeg(bitmap1, file);
                                    ActionPolicy.createLogoFiles(file, new Dispatcher(17, this, amf));
                                    return;
                                }
                            }
                            // Documents that are not videos, and videos that yield no thumbnail,
                            // go straight to the CacheSaveTask step.
                            startAsyncStep(amf);
                            return;
                        }
                    }
                    return;
                }
                ((ServiceResultHandler) this.owner).onError();
                return;
            }
            case 2: {
                PearlAmf amf = (PearlAmf) result;
                PickerState rf = (PickerState) this.owner;
                // The state fields are set before refreshFragment so it sees the finished creation.
                rf.parentNode = (PearlTree) this.payload;
                rf.amf = amf;
                rf.creating = false;
                rf.amfReady = true;
                rf.refreshFragment();
                return;
            }
            case 3: {
                // Logging happens before the null check, so a null pearl is logged too.
                Object[] objArr = new Object[2];
                objArr[0] = "note pearl created ";
                PearlAmf amf = (PearlAmf) result;
                objArr[1] = amf;
                NoteEditorController noteEditorController = (NoteEditorController) this.owner;
                PearlUtils.toLogString(objArr);
                if (amf != null) {
                    // createNodeFromAmf builds the node under the payload tree, and its three
                    // fields fill the editor before the step becomes succeeded.
                    DelayedRemoval delayedRemoval = AppUtils.createNodeFromAmf(amf, (PearlTree) this.payload);
                    noteEditorController.parent = delayedRemoval.animSource;
                    noteEditorController.note = delayedRemoval.animParams;
                    noteEditorController.nodeId = delayedRemoval.delayMs;
                    noteEditorController.setStep(EditorStep.STEP_SUCCEEDED);
                    return;
                }
                // A null pearl leaves the note editor in the failed step, the same as onError.
                noteEditorController.setStep(EditorStep.STEP_FAILED);
                return;
            }
            default: {
                PearlAmf amf = (PearlAmf) result;
                PearlPhotoSaver pearlPhotoSaver = (PearlPhotoSaver) this.owner;
                // Once hasCapture is set, later results are ignored, so the saver's fields are
                // filled only once.
                if (!pearlPhotoSaver.hasCapture) {
                    DelayedRemoval delayedRemoval = AppUtils.createNodeFromAmf(amf, (PearlTree) this.payload);
                    long parseLong = amf.height;
                    pearlPhotoSaver.mediaInfo = new NodeId(parseLong);
                    pearlPhotoSaver.target = delayedRemoval.animSource;
                    pearlPhotoSaver.pearl = delayedRemoval.animParams;
                    pearlPhotoSaver.requestCode = delayedRemoval.delayMs;
                    // saving and hasCapture are updated before finishCapture runs, so it sees the
                    // finished state.
                    pearlPhotoSaver.saving = false;
                    pearlPhotoSaver.hasCapture = true;
                    pearlPhotoSaver.finishCapture();
                }
            }
        }
    }

    /**
     * Hands the pearl, together with this callback, to a CacheSaveTask started with no arguments.
     */
    public void startAsyncStep(PearlAmf pearlAmf) {
        new CacheSaveTask(this, pearlAmf).execute(new Void[0]);
    }

    @Override
    public final void onError() {
        // Each kind follows its onSuccess failure path: kind 1 forwards the error to the owning
        // handler and kind 3 sets STEP_FAILED.
        switch (this.kind) {
            case 0: {
                ((PearlListener) this.owner).onFailed();
                return;
            }
            case 1: {
                PearlUtils.logObject("unable to create pearl");
                ((ServiceResultHandler) this.owner).onError();
                return;
            }
            // Clears creating and sets errored before refreshFragment.
            case 2: {
                PickerState rf = (PickerState) this.owner;
                PearlUtils.logObject("Failed to create document pearl");
                rf.creating = false;
                rf.errored = true;
                rf.refreshFragment();
                return;
            }
            case 3: {
                PearlUtils.logObject("unable to create pearl");
                ((NoteEditorController) this.owner).setStep(EditorStep.STEP_FAILED);
                return;
            }
            // For the photo saver, a failure clears saving and sets dialogPending instead of
            // hasCapture, then calls finishCapture.
            default: {
                PearlPhotoSaver pearlPhotoSaver = (PearlPhotoSaver) this.owner;
                pearlPhotoSaver.saving = false;
                pearlPhotoSaver.dialogPending = true;
                pearlPhotoSaver.finishCapture();
                return;
            }
        }
    }

    @Override
    public final void onTimeout() {
        switch (this.kind) {
            case 0: {
                ((PearlListener) this.owner).onTimeout();
                return;
            }
            case 1: {
                PearlUtils.toLogString("onTimeOut");
                ((ServiceResultHandler) this.owner).onTimeout();
                return;
            }
            // Kinds 2 and 3 log and then reuse onError, so their owners see a timeout as an
            // ordinary failure.
            case 2: {
                PearlUtils.toLogString("F");
                this.onError();
                return;
            }
            case 3: {
                PearlUtils.toLogString("onTimeOut");
                this.onError();
                return;
            }
            // The same state changes as the default branch of onError.
            default: {
                PearlUtils.toLogString("onTimeOut");
                PearlPhotoSaver pearlPhotoSaver = (PearlPhotoSaver) this.owner;
                pearlPhotoSaver.saving = false;
                pearlPhotoSaver.dialogPending = true;
                pearlPhotoSaver.finishCapture();
                return;
            }
        }
    }
}
