/*
 * Permission listener that either starts the system camera for a photo or a video, or, in onStop,
 * cancels the capture and shows an info panel. onStart writes the resource info for the new file
 * into the fragment's TakePhotoModel before the intent goes out. That lets TakePhotoFragment find
 * the file when the result for request code 2 comes back.
 */
package photo;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.core.SessionListener;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.util2.AppUtils;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.c0_2;

import java.io.File;

import nodeinfo.NodeInfo;
import actions.ActionList;

public final class PhotoCaptureAction implements SessionListener {
	public final TakePhotoFragment fragment;
	public final TakePhotoFragment host;

	public PhotoCaptureAction(TakePhotoFragment fragment, TakePhotoFragment host) {
		this.fragment = fragment;
		this.host = host;
	}

	@Override
	public void onStart() {
		// videoMode picks the file kind, the intent action and which ResourceInfo field gets
		// filled; apart from that the two branches match.
		if(this.fragment.controller.videoMode) {
			File imageFile = AppUtils.createVideoFile();
			Uri imageUri1 = Uri.fromFile(imageFile);

			Uri fileUri1 = FileProvider.getUriForFile(this.fragment.getHostActivity(), this.fragment.getString(2131624441), imageFile);
			if(fileUri1 != null) {
				// The stored info uses the plain file URI, not the FileProvider one, so the
				// fragment can later read a filesystem path from it for the media scanner.
				this.fragment.controller.videoInfo = ResourceInfo.fromUri(this.fragment.getHostActivity(), imageUri1);
				Intent pictureActionIntent = new Intent("android.media.action.VIDEO_CAPTURE");
				// Lets the camera app write to that URI.
				pictureActionIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// "output" is MediaStore.EXTRA_OUTPUT, so the camera writes its result into the
				// shared content URI instead of returning a thumbnail.
				pictureActionIntent.putExtra("output", fileUri1);
				this.host.a0(2, pictureActionIntent);
				this.fragment.getHostActivity().overridePendingTransition(2130771981, 0);
			} else {
				PearlUtils.logSerializable("unable to take picture");
			}
		} else {
			File imageFile = AppUtils.createPictureFile();
			Uri imageUri1 = Uri.fromFile(imageFile);
			
			Uri fileUri1 = FileProvider.getUriForFile(this.fragment.getHostActivity(), this.fragment.getString(2131624441), imageFile);
			if(fileUri1 != null) {
				this.fragment.controller.photoInfo = ResourceInfo.fromUri(this.fragment.getHostActivity(), imageUri1);
				Intent pictureActionIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				pictureActionIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				pictureActionIntent.putExtra("output", fileUri1);
				this.host.a0(2, pictureActionIntent);
				this.fragment.getHostActivity().overridePendingTransition(2130771981, 0);
			} else {
				PearlUtils.logSerializable("unable to take picture");
			}
		}
	}

	@Override
	public void onStop() {
		// Setting cancelled lets onStateUpdated take the going-back branch. The panel text depends
		// on videoMode.
		this.fragment.controller.cancelled = true;
		int resId = this.fragment.controller.videoMode?2131624054:2131624035;
		NodeInfo errorMessage = new NodeInfo(this.fragment.getHostActivity().getString(resId),
				this.fragment.getHostActivity().getString(2131625248), 2131165496,
				"NO_CAMERA_PERMISSION", ActionList.empty());
		c0_2.openInfoPanel(SessionManager.instance.executor, null, errorMessage, this.fragment.getHostActivity());
	}
}
