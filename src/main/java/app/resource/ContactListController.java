package app.resource;

import app.activity.ActivityController;
import com.lansano.pearldroid.ui.share.ShareDocumentActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import app.tree.EditablePage;
import app.tree.PendingState;

import java.util.ArrayList;

/**
 * State of a share screen that prepares the shared files: the items being shared, the share data
 * whose resource is swapped for the prepared file, and the progress of the gallery and document
 * copies and of the upload.
 */
public final class ContactListController extends ActivityController {
    public final ArrayList items = new ArrayList();
    public final ShareDocumentData shareData;
    public boolean galleryBusy;
    public boolean galleryDone;
    public boolean galleryFailed;
    public boolean documentBusy;
    public boolean documentDone;
    public boolean documentFailed;
    public boolean uploading;
    /** Once the upload is ready: the request context and the page to upload, then whether it
     * loaded or failed. */
    public PendingState requestContext;
    public EditablePage page;
    public boolean loaded;
    public boolean failed;

    public ContactListController(ShareDocumentData shareData) {
        this.shareData = shareData;
    }

    @Override
    public Class getActivityClass() {
        return ShareDocumentActivity.class;
    }

    /** Shows the new state on the share screen when it is the current one. */
    public void refreshUi() {
        refreshCurrentActivity();
    }
}
