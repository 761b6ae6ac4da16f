/*
 * Handles the two outcomes of a camera session. onStart marks the controller as uploading, creates
 * a picture or video file, stores its file uri on the controller and sends a capture intent whose
 * output is a FileProvider content uri for that same file. onStop shows a non-dismissable info
 * panel with the error for a missing camera permission.
 */
package app.avatar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.core.SessionListener;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.util2.AppUtils;
import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.c0_2;
import nodeinfo.NodeInfo;

import java.io.File;

public final class CameraCaptureAction implements SessionListener {
    public final AddSubContentFragment fragment;
    public final boolean useVideo;
    public final AddSubContentFragment requestFragment;
    public final BaseFragmentActivity callback;

    public CameraCaptureAction(AddSubContentFragment fragment, boolean useVideo, AddSubContentFragment requestFragment, BaseFragmentActivity callback) {
        this.fragment = fragment;
        this.useVideo = useVideo;
        this.requestFragment = requestFragment;
        this.callback = callback;
    }

    @Override
    public final void onStart() {
        // uploading is set before any file is made and stays set even when no content uri is
        // obtained.
        fragment.controller.uploading = true;
        File file = useVideo
            ? AppUtils.createVideoFile() : AppUtils.createPictureFile();
        Uri outputFile = Uri.fromFile(file);
        Context context = fragment.getActivity();
        String authority = fragment.getString(R.string.file_provider_name);
        Uri fileUri = FileProvider.getUriForFile(context, authority, file);
        if (fileUri != null) {
            fragment.controller.outputUri = outputFile;
            androidx.fragment.app.q_2 requester = this.requestFragment;
            Intent intent;
            // Video and picture differ only in the intent action; the write grant, the "output"
            // extra and the request value 2 are the same.
            if (useVideo) {
                intent = new Intent("android.media.action.VIDEO_CAPTURE");
                // FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write into the provided
                // file.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("output", fileUri);
                requester.a0(2, intent);
            } else {
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("output", fileUri);
                requester.a0(2, intent);
            }
        } else {
            PearlUtils.logSerializable("unable to use camera");
        }

    }

    @Override
    public final void onStop() {
        // The strings are resolved through the activity passed in, not through the fragment.
        String title = this.callback.getString(R.string.alert_dialog_error_title);
        String message = this.callback.getString(R.string.alert_dialog_error_no_camera_permission_message);
        NodeInfo nodeInfo = new NodeInfo(title, message, R.drawable.ic_cancel, "NO_CAMERA_PERMISSION", ActionList.empty());
        nodeInfo.mode = 2;
        nodeInfo.dismissable = false;
        c0_2.openInfoPanel(SessionManager.instance.executor, null, nodeInfo, this.callback);
    }
}
