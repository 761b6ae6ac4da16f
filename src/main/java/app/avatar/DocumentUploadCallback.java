/*
 * Receives the response that creates a document URL and id, then starts the real document upload
 * and follows its progress. On success it passes the url to any pending UploadRequest, moves the
 * controller to STEP_PROCESS_SUCCESS and registers itself as the progress listener for the id
 * before starting the upload. On failure it moves the controller to STEP_PROCESS_FAILURE, and both
 * paths clear the uploading flag.
 */
package app.avatar;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.helpers.UrlIdPair;
import app.net.ResultCallback;
import app.tree.NodeId;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.service.upload.DocumentUploadService;
import download.ProgressListener;

public final class DocumentUploadCallback implements ResultCallback, ProgressListener {
    public final AvatarController controller;
    public NodeId urlId;

    public DocumentUploadCallback(AvatarController controller) {
        this.controller = controller;
    }

    public final void handleUploadResult(UrlIdPair idPair) {
        // TaskResultCallback kind 0 has already turned a Double id into a Long before building the
        // pair.
        urlId = new NodeId((Long)idPair.id);
        String url = (String)idPair.url;
        UploadRequest uploadRequest = controller.uploadRequest;
        if (uploadRequest != null) {
            uploadRequest.title = url;
            // The pop posted here runs later through the handler, after uploadRequest.run() has
            // already been called.
            controller.notifyStateChanged(true);
            uploadRequest.run();
        }
        controller.setStep(UploadStep.STEP_PROCESS_SUCCESS);
        controller.uploading = false;
        ResourceInfo resourceInfo = controller.resourceInfo;
        PearlUtils.toLogString("uploading document urlId=" + urlId + " resourceInfo=" + resourceInfo);
        PearlDroidApplication application = SessionManager.instance.application;
        if (application == null) {
            PearlUtils.logObject("Context is null, this is very bad.");
            return;
        }
        // The listener is registered before the upload starts, so no early status is missed.
        DocumentUploadService.registerUploadProgressListener(urlId, this);
        PearlUtils.startDocumentUpload(application, (int)urlId.value, resourceInfo, false, false);
    }

    @Override
    public final void onSuccess(Object result) {
        handleUploadResult((UrlIdPair)result);
    }

    @Override
    public final void fail(Exception exception) {
        controller.setStep(UploadStep.STEP_PROCESS_FAILURE);
        controller.uploading = false;
    }

    @Override
    public final void onStatusChanged(int status, Long... progression) {
        if (status == 0) {
            throw null;
        } else {
            // Statuses 4, 5 and 7 end listening for this id; status 4 also invalidates the storage
            // counter when an activity is current.
            if (status == 4 || status == 5 || status == 7) {
                DocumentUploadService.unregisterUploadProgressListener(urlId, this);
            }

            if (4 == status) {
                SessionManager instance = SessionManager.instance;
                if (instance.currentActivity != null) {
                    instance.storageCounter.invalidate();
                }
            }
        }
    }
}
