/*
 * Reacts to four service bindings, chosen by kind: 0 the avatar upload controller, 1 the
 * background controller, 2 the graph sync service, any other the add-tree controller. On connect
 * it stores the service, marks the owner bound and resumes work from the owner's current step: it
 * restores an upload already running for the same node, starts a waiting upload, or falls back to
 * idle. On disconnect it clears the owner's bound or pending flag, plus the messenger for kind 2;
 * the stored service reference is kept.
 */
package app.avatar;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v4.media.session.a_2;
import android.widget.ImageView;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import image.ImageSourceType;
import app.newtree.AddPearltreeController;
import util.ValueTriple;
import app.util.BitUtils;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.upload.AvatarUploadBinder;
import app.upload.BackgroundUploadBinder;
import app.upload.NewTreeAvatarBinder;
import com.lansano.pearldroid.service.VisualGraphSyncService;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import com.lansano.pearldroid.service.upload.BackgroundUploadService;
import com.lansano.pearldroid.service.upload.NewTreeAvatarUploadService;

import java.util.HashMap;
import java.util.Objects;

public final class UploadServiceConnection implements ServiceConnection {
	public final int kind;
	public final Object target;

	public UploadServiceConnection(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {

		int stepState;
		Context context;
		BaseFragmentActivity activity;
		Uri pendingUri = null;
		CustomizeBackgroundController self;
		BackgroundUploadService serviceController;
		UploadStep currentStep;
		AbstractAvatarFragment fragment;
		switch (kind) {
			case 0:
				PearlUtils.toLogString("onServiceConnected");
				AvatarUploadFragmentBase self2 = (AvatarUploadFragmentBase)this.target;
				self2.uploadService = ((AvatarUploadBinder)service).service;
				self2.bound = true;
				fragment = ((AbstractAvatarFragment)self2.findFragment());
				// A null source uses NodeId 0 as the key; otherwise the node's modifiedAt is the
				// key compared with the service's current upload.
				NodeId key = new NodeId(0L);
				TreeNode source = self2.source;
				if(source != null) {
					key = source.modifiedAt;
				}

				// The client is registered under the same key that the step checks below compare.
				self2.uploadService.registerClient(self2.callback, key);
				int localState = self2.step.ordinal();
				UploadStep k = UploadStep.STEP_IDLE;
				// Ordinals follow UploadStep: 0 is STEP_UNBOUND, 2 STEP_IMAGE_SELECTED and 6
				// STEP_PROCESS_RUNNING; any other step is left unchanged.
				switch(localState) {
					case 0:
						// A freshly bound controller whose node is the one the service is
						// uploading gets back the uri, the bitmap and the running step; otherwise
						// it becomes idle.
						if(Objects.equals(self2.uploadService.currentUploadKey, key)) {
							PearlUtils.toLogString("Service is still running.");
							AvatarUploadService self0 = self2.uploadService;
							HashMap map = self0.pendingUploads;
							boolean found = Objects.equals(self0.currentUploadKey, key);
							if(found) {
								pendingUri = self0.avatarUri;
							}
							else if(map.containsKey(key)) {
								pendingUri = (Uri)((ValueTriple)map.get(key)).first;
							}
							else {
								PearlUtils.logObject("This case shouldn\'t happen.");
								Assertions.checkTrue(false);
							}

							self2.imageUri = pendingUri;
							if(fragment != null) {
								context = fragment.m();
							}
							else {
								// Without a fragment, the current activity serves as the decoding
								// context.
								context = SessionManager.instance.currentActivity;
							}

							self2.loadBitmap(context);
							self2.setStep(UploadStep.STEP_PROCESS_RUNNING);
						}
						else {
							self2.setStep(k);
						}

						break;
					case 2:
						// An image was already selected, so the waiting upload can start now that
						// bound is true.
						self2.startUpload();
						break;
					case 6:
						// A running controller with no matching upload in the service drops back
						// to idle.
						if(!Objects.equals(self2.uploadService.currentUploadKey, key)) {
							self2.setStep(k);
						}
						else {
							PearlUtils.toLogString("Service is still running.");
						}
						break;
					default:
						break;
				}

				return;
			case 1:
				serviceController = ((BackgroundUploadBinder)service).service;
				self = (CustomizeBackgroundController)this.target;
				if(self.uploadService == null) {
					self.uploadService = serviceController;
				}

				(self.uploadService).uploadClient = self.uploadCallback;

				self.pendingUpload = true;
				BackgroundUploadService t = self.uploadService;
				// Nonzero states are handled in the inner switch; state 0 goes on to restore an
				// upload the service is still running.
				stepState = BitUtils.ordinal(self.state);
				if(stepState != 0) {
					switch(stepState) {
						case 1:
							self.startUpload();
							break;
						// Case 5 falls through into default, so both paths return.
						case 5:
							if(!t.uploading) {
								self.setState(1);
							}
						default:
							return;
					}

					return;
				}

				serviceController = self.uploadService;
				// A running service upload is shown again: its file is decoded at 300 into the
				// preview, and state 6 is set.
				if(serviceController.uploading) {
					Uri serviceUri = serviceController.fileUri;
					Assertions.checkNotNull(serviceUri);
					CustomizeBackgroundFragment f = (CustomizeBackgroundFragment)self.findFragment();
					if(f == null) {
						return;
					}
					activity = f.m();
					Assertions.checkNotNull(activity);
					Bitmap bitmap = a_2.decodeScaledUprightImage(activity, serviceUri, 300, ImageSourceType.GALLERY);
					// If decoding fails, the preview shows the controller's earlier
					// selectedBitmap.
					if(bitmap != null) {
						self.selectedUri = serviceUri;
						self.selectedBitmap = bitmap;
					}

					((ImageView) f.bindings.previewImage).setImageBitmap(self.selectedBitmap);
					(self).setState(6);
				}
				return;
			case 2:
				((VisualGraphSyncService)this.target).syncMessenger = new Messenger(service);
				((VisualGraphSyncService)this.target).bound = true;
				return;
			default:
				PearlUtils.toLogString("onServiceConnected");
				NewTreeAvatarUploadService service2 = ((NewTreeAvatarBinder)service).service;
				AddPearltreeController self3 = (AddPearltreeController)this.target;
				// Both directions are linked: the service gets the controller as its uploader
				// along with its callback, and the controller gets the service.
				service2.avatarUploader = self3;
				self3.uploadService = service2;
				self3.serviceBound = true;
				service2.uploadCallback = self3.uploadCallback;
				currentStep = self3.step;
				k = UploadStep.STEP_IDLE;
				// Here 0 and 6 both fall back to idle without checking the service, unlike kind 0;
				// 2 starts the waiting upload.
				switch(currentStep.ordinal()) {
					case 0:
					case 6:
						self3.setStep(k);
						return;
					case 2:
						self3.startUpload();
						return;
					default:
				}
				break;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		AvatarUploadFragmentBase self;
		switch(this.kind) {
			case 0:
				PearlUtils.toLogString("onServiceDisconnected");
				self = (AvatarUploadFragmentBase)this.target;
				// uploadService stays set, but startUpload also checks bound, so no upload starts
				// until the service connects again.
				self.bound = false;
				break;
			case 1:
				PearlUtils.toLogString("onServiceDisconnected");
				CustomizeBackgroundController self2 = (CustomizeBackgroundController)this.target;
				self2.pendingUpload = false;
				break;
			case 2:
				((VisualGraphSyncService)this.target).syncMessenger = null;
				((VisualGraphSyncService)this.target).bound = false;
				break;
			default:
				PearlUtils.toLogString("onServiceDisconnected");
				(((AddPearltreeController)this.target)).serviceBound = false;
				break;
		}

	}
}
