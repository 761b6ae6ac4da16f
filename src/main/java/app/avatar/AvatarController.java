/*
 * Holds the state of an avatar upload for the camera and document flows and starts the document
 * upload request. notifyStateChanged posts a type-0 DeferredRunnable, so the back-stack pop runs
 * later on the calling thread's looper instead of inside the caller. uploadDocument requires
 * resourceInfo and passes a kind-0 TaskResultCallback that carries this controller and a
 * DocumentUploadCallback, which finally moves the step to success or failure.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import amf.service.AmfBridge;
import app.activity.BaseFragmentActivity;
import app.check.Checks;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.NodeId;
import app.tree.TreeNode;
import source.UploadSourceType;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

public final class AvatarController extends AvatarUploadFragmentBase {
    public ResourceInfo resourceInfo;
    public UploadSourceType uploadTask;
    public Uri outputUri;
    /**
     * Set true when a camera capture starts; DocumentUploadCallback sets it false on both success
     * and failure.
     */
    public boolean uploading;

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity activity) {
        // Only STAR_DISPLAYER opens AddSubContentFragment; any other mode, including null, is only
        // logged under the mode's name or "null".
        if (mode == DisplayMode.STAR_DISPLAYER) {
            Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
            AddSubContentFragment fragment = new AddSubContentFragment();
            fragment.setArguments(args);
            C_2.c(fragment, activity, android.R.id.content, "AddSubContentFragment");
        } else {
            String tag = mode != null ? mode.name() : "null";
            PearlUtils.logTagged(tag, "Unsupported context");
        }
    }

    public final void notifyStateChanged(boolean requestProcessing) {
        // new Handler() uses the calling thread's looper, so this must be called from a thread
        // that has one.
        Handler handler = new Handler();
        handler.post(new DeferredRunnable(this, requestProcessing, 0));
    }

    public final void uploadDocument() {
        DocumentUploadCallback documentUploadCallback = new DocumentUploadCallback(this);
        Checks.checkNotNullWithMessage(resourceInfo, "resourceInfo cannot be null for document upload");
        AmfBridge bridge = CacheHolder.instance.feedCache;
        // Parameters in order: the current user in AMF form, the file name, the length as a string
        // and a zero node id.
        Object[] params = new Object[] {
            AmfBridge.toUserAmf(SessionManager.instance.currentUser), resourceInfo.name,
            String.valueOf(resourceInfo.length), new NodeId(0L)};

        C_2.D("createUrlAndDefaultHtmlForFileAttachment",
            new TaskResultCallback(this, resourceInfo, documentUploadCallback, 0), false).execute(params);
    }

    public AvatarController(Bundle arguments, String tag) {
        super(arguments, tag);
    }

    public AvatarController(String tag, TreeNode source, DisplayMode mode, UploadTarget target, Bitmap extra) {
        super(tag, source, mode, target, extra);
    }
}
