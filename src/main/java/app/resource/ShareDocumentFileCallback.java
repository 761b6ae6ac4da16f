/*
 * Applies the file produced by a CreateImageFileTask to a ContactListController, with the
 * behaviour chosen by the mode given at construction. In both modes, a non-null file replaces
 * shareData.resourceInfo with one pointing at the file, keeping name, origin and length. Mode 0
 * then marks the document ready. Any other mode marks the controller pending and at once starts a
 * resource task reporting to an ActionDispatcher with code 13. A null file clears uploadStarted
 * and sets unsupported, and every path ends with refreshUi.
 */
package app.resource;

import android.net.Uri;

import app.dispatch4.ActionDispatcher;
import app.dorveto.CreateImageFileTask;
import app.ui.ViewUtils;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

import java.io.File;

public final class ShareDocumentFileCallback extends CreateImageFileTask {

    /**
     * 0 selects the document-ready path; any other value uploads the file straight away.
     */
    public final int mode4;
    public final ContactListController target3;

    public ShareDocumentFileCallback(ContactListController controller,
            ShareActivity shareActivity, String mode, int integer) {
        super(shareActivity, mode);
        this.target3 = controller;
        this.mode4 = integer;
    }

    @Override
    public void onPostExecute(Object object) {
        switch (this.mode4) {
            case 0:
                File file = (File) object;
                ContactListController controller = this.target3;
                ResourceInfo oldInfo;
                ResourceInfo newInfo;
                // A null file means creation failed. Both modes then clear uploadStarted, set
                // unsupported and refresh.
                if (file != null) {
                    controller.uploadStarted = false;
                    controller.documentReady = true;
                    ShareDocumentData data = controller.shareData;
                    oldInfo = data.resourceInfo;
                    // Only the Uri changes; the old info's name, origin and length are copied
                    // unchanged.
                    newInfo = new ResourceInfo(Uri.fromFile(file), oldInfo.name,
                            oldInfo.origin, oldInfo.length);
                    data.resourceInfo = newInfo;
                    controller.refreshUi();
                    return;
                }
                controller.uploadStarted = false;
                controller.unsupported = true;
                controller.refreshUi();
                return;
            default:
                File file2 = (File) object;
                ContactListController controller2 = this.target3;
                // Unlike mode 0, success here leaves uploadStarted and documentReady untouched.
                if (file2 != null) {
                    ShareDocumentData data2 = controller2.shareData;
                    ResourceInfo info = data2.resourceInfo;
                    ResourceInfo newInfo2 = new ResourceInfo(Uri.fromFile(file2), info.name,
                            info.origin, info.length);
                    data2.resourceInfo = newInfo2;
                    // pending is set before the task starts, so the refreshUi call below already
                    // shows the upload state.
                    controller2.pending = true;
                    ShareDocumentData data3 = controller2.shareData;
                    // The task receives the resource info replaced just above, so it works on the
                    // created file, not the original Uri.
                    ViewUtils.startResourceTask(data3.edito, data3.resourceInfo,
                            new ActionDispatcher(controller2, 13));
                    controller2.refreshUi();
                    return;
                }
                controller2.uploadStarted = false;
                controller2.unsupported = true;
                controller2.refreshUi();
        }
    }
}
