/*
 * Saves a captured photo or video resource as a new pearl under the current page, then closes out
 * the capture. saveNewPearl picks one of three creation routes and sets saving; the callbacks it
 * passes each hold this instance. finishCapture acts only once saving is clear. With a capture, it
 * starts the upload, may show a message and starts the fragment's removal animation; without one,
 * it may show an error dialog once.
 */
package photo;

import app.activity.BaseFragmentActivity;
import app.collection2.AnimatedFragment;
import app.core.SessionManager;
import app.data3.DataHelper;
import app.editor.TaggedCallback;
import app.message.MessageDuration;
import app.pincode.MessageDialog;
import app.resource.PearlCreationCallback;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.PendingState;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import panel.ReturnToGLActivityAction;

import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.C_2;

import app.database.PearlUtils;

public final class PearlPhotoSaver {
	public final AnimatedFragment fragment;
	public final BaseFragmentActivity activity;
	public final ResourceInfo resourceInfo;
	/**
	 * Holds the id used to start the upload. When it is null, finishCapture skips the upload but
	 * still ends the capture.
	 */
	public NodeId mediaInfo;
	public int requestCode;
	public PearlTree pearl;
	public TreeNode target;
	public boolean unnamed = false;

	public boolean saving;
	public boolean hasCapture;
	public boolean dialogPending;
	/** Set by the offline route: the page made from the offline pearl was queued for upload. */
	public boolean saved;
	/** Set by the offline route when the pearl could not be made. */
	public boolean failed;
	public EditablePage page;
	public PendingState saveContext;

	public PearlPhotoSaver(AnimatedFragment fragment, BaseFragmentActivity activity, ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
		this.activity = activity;
		this.fragment = fragment;
	}

	public final void saveNewPearl() {
		PearlTree event = SessionManager.instance.eventBus.getCurrentPage();
		// Only a page whose isAuthor() is true can take the new pearl; otherwise the flow leaves
		// through returnToGl without saving anything.
		if(event == null || !event.isAuthor()) {
			ReturnToGLActivityAction.returnToGl();
			return;
		}

		String title = this.unnamed ? null : "unnamed pearl";
		this.saving = true;
		// Route choice: when C_2.H() is true, the resource is uploaded with the page's hit count.
		// Otherwise an unnamed resource (set for video) starts a resource task, and a photo loads
		// the resource file.
		if(C_2.H()) {
			AppUtils.uploadResource(title, this.resourceInfo,
					event.getHitCount(), true,
					new PearlCreationCallback(this, event, 4));
		} else if(this.unnamed) {
			ViewUtils.startResourceTask(title, this.resourceInfo, new TaggedCallback(this, 5));
		} else {
			ViewUtils.loadResourceFile(title, this.resourceInfo, true,
					new DataHelper(this, 7));
		}

		// This has effect only if saving was cleared during the calls above; otherwise a later
		// call finishes the capture.
		this.finishCapture();
	}

	/** The offline route's outcome ends the capture as an upload's does. */
	public final void update() {
		// saved and failed are folded into the capture flags. failed is cleared so a later update
		// does not show the same failure again, while saved stays set.
		this.hasCapture |= this.saved;
		this.dialogPending |= this.failed;
		this.failed = false;
		this.finishCapture();
	}

	public final void finishCapture() {
		if(!this.saving) {
			if(this.hasCapture) {
				if(this.mediaInfo != null) {
					long nodeId = this.mediaInfo.id;
					// Unnamed resources are uploaded as documents and the others as images, both
					// using the id cast to int.
					if(this.unnamed) {
						PearlUtils.startDocumentUpload(this.activity, (int) nodeId, this.resourceInfo, false, true);
					} else {
						PearlUtils.startImageUpload(this.activity, (int) nodeId, this.resourceInfo);
					}
				}

				if(this.requestCode > 0) {
					SessionManager.instance.feedManager.showMessage(this.activity, this.requestCode, MessageDuration.TEMPORARY, 0);
				}

				PearlTree pearlTree = this.pearl;
				TreeNode target = this.target;
				this.fragment.startRemovalAnimation(target, pearlTree);

			} else if(this.dialogPending) {
				// Reached only when nothing was captured. dialogPending is cleared afterwards, so
				// the dialog appears once.
				MessageDialog.newInstance(0, 2131624036,
						2131624176, null).show(this.activity.getSupportFragmentManager(),
						"CreatePhotoHelper");
				this.dialogPending = false;
			}
		}
	}
}
