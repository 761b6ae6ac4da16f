/*
 * Places a shared document into a pearltree using an options menu drawn over the activity's own
 * layout, not a pushed fragment. onControllerActive wires the confirm button and the menu, with a
 * SharePlaceCreateCallback pointing back at this activity. onControllerResumed, also reached
 * through refreshView, mirrors the controller flags. While creating is set, it shows a wait
 * dialog. Once closed is set, it starts the upload and opens ShareDocumentActivity. When failed is
 * set, it shows an upload error. Back hands control to a ShareNewPearltreeController that carries
 * the same data, and progressDialog is the one dialog reference that onDestroy dismisses.
 */
package com.lansano.pearldroid.ui.share;

import app.activity.ActivityController;
import app.activity.PincodeActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.assertions.Assertions;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

import app.core.SessionManager;

import developeroptions.SyncActionListener;

import app.pincode.MessageDialog;

import fragment.PlacePearltreeFragmentView;
import fragment.SharePageOption;

import app.resource.ShareTaskStarter;
import app.resource.ShareNewPearltreeController;
import app.resource.SharePlaceCreateCallback;
import app.resource.SharePlacePearltreeForDocumentController;

import app.tree.NavigationDispatcher;

import app.database.PearlUtils;

public final class SharePlacePearltreeForDocumentActivity extends PincodeActivity {
	/**
	 * Set in onControllerActive; it stays null until the controller becomes active.
	 */
	public View confirmButton;
	/**
	 * Holds at most one wait dialog, so that it can be dismissed on the next state change or on
	 * destroy.
	 */
	public ProgressDialog progressDialog;

	@Override
	public final void onInitialize() {
		setContentView(R.layout.activity_share_document);

		AutoResizeTextView autoResizeTextView = findViewById(R.id.titleTextView1);
		autoResizeTextView.setText(R.string.share_page);
	}

	@Override
	public final ActivityController createController(Bundle bundle) {
		SharePlacePearltreeForDocumentController controller = new SharePlacePearltreeForDocumentController(bundle);
		Assertions.checkTrue(!controller.destroyed);
		controller.runWithCallback(new ShareTaskStarter(controller, 2));
		return controller;
	}

	@Override
	public final void onControllerResumed() {
		if (((SharePlacePearltreeForDocumentController) this.controller).creating) {
			// Any earlier dialog is dismissed before a new one is shown, so repeated resumes
			// during creation never stack dialogs or lose a reference to one still on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(this, null, getString(R.string.progress_wait));
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// The closed flag is tested before failed, so a controller with both flags set starts
			// the upload and shows no error.
			if (((SharePlacePearltreeForDocumentController) this.controller).closed) {
				ShareDocumentData documentData = ((SharePlacePearltreeForDocumentController) this.controller).documentData;
				// The origin's ordinal picks the upload: ordinal 0 starts an image upload and
				// ordinal 1 a document upload; any other value fails the assertion and starts no
				// upload, but the share document screen still opens below.
				int i = documentData.resourceInfo.origin.ordinal();
				if (i != 0) {
					if (i != 1) {
						Assertions.checkTrue(false);
					} else {
						// The two false flags and the request kind, narrowed to int, are passed
						// unchanged; only the document path takes the extra flags.
						PearlUtils.startDocumentUpload(
							this, (int) ((SharePlacePearltreeForDocumentController) this.controller).pendingRequest.kind, documentData.resourceInfo, false, false);
					}
				} else {
					PearlUtils.startImageUpload(this, (int) ((SharePlacePearltreeForDocumentController) this.controller).pendingRequest.kind, documentData.resourceInfo);
				}

				SharePlacePearltreeForDocumentController controller = (SharePlacePearltreeForDocumentController) this.controller;
				// The upload has already been started at this point; the share document screen
				// then opens for the controller's pearltree and source.
				ShareDocumentActivity.shareDocument(this, controller.pearltree, controller.source, false);
			} else if (((SharePlacePearltreeForDocumentController) this.controller).failed) {
				MessageDialog.newInstance(0, R.string.upload_error, R.string.ok, null)
					.show(getSupportFragmentManager(), "SharePlacePearltreeForDocumentActivity");
			}
		}
	}

	/** Shows the controller's current state: the wait dialog while the tree is being created. */
	public final void refreshView() {
		onControllerResumed();
	}

	@Override
	public final void onControllerActive() {
		confirmButton = findViewById(R.id.icon);
		// Views exist only after onInitialize has set the layout, which is why the button is
		// looked up here rather than in a field initializer.
		confirmButton.setOnClickListener(new SyncActionListener(3, this));

		SharePlacePearltreeForDocumentController c = (SharePlacePearltreeForDocumentController) controller;
		ShareDocumentData shareData = c.documentData;
		// Document data is used when present; otherwise the page option is built from the raw
		// intent and resource infos, as in the new-pearltree flow.
		SharePageOption sharePageData = shareData != null
			? new SharePageOption(shareData)
			: new SharePageOption(c.intent, c.resourceInfos);

		View parentView = getWindow().getDecorView();

		LayoutInflater inflater = getLayoutInflater();

		// The menu is attached to the decor view, so it covers the whole window; the create
		// callback reaches back to this activity.
		PlacePearltreeFragmentView.showOptionsMenu(
			parentView, inflater, sharePageData, new SharePlaceCreateCallback(this), c.parent, c.pearltree);
	}

	@Override
	public final void onBackPressed() {
		SharePlacePearltreeForDocumentController c = (SharePlacePearltreeForDocumentController) controller;
		ShareDocumentData data = c.documentData;

		// Both branches return to the new-pearltree step with the same pearltree; they differ only
		// in whether document data or the intent and resource infos seed the controller.
		if (data != null) {
			NavigationDispatcher navigationManager = SessionManager.instance.executor;

			navigationManager.finishActivityWithController(new ShareNewPearltreeController(data, c.pearltree), this);
		} else {
			NavigationDispatcher navigationManager = SessionManager.instance.executor;

			Intent intent = c.intent;
			ResourceInfos resourceInfos = c.resourceInfos;
			navigationManager.finishActivityWithController(new ShareNewPearltreeController(intent, resourceInfos, c.pearltree), this);
		}
	}

	@Override
	public final void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed here.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SharePlacePearltreeForDocumentController controller = (SharePlacePearltreeForDocumentController) this.controller;
		// Document data is stored under "SHARE_DATA", the same key the new-pearltree activity uses
		// for its ShareData.
		outState.putParcelable("SHARE_DATA", controller.documentData);
		outState.putParcelable("SHARE_INTENT", controller.intent);
		outState.putParcelable("RESOURCE_INFOS", controller.resourceInfos);
		outState.putString("NAME", controller.name);
		outState.putString("EDITO", controller.edito);
		outState.putInt("PEARLTREE_ID", controller.pearltreeId);
	}
}
