/*
 * Screen where the user picks the tree that receives a shared document, and where the file upload
 * starts once the pearl exists. shareDocument is the static entry used by ShareActivity and by
 * this screen; it records the chosen tree in session state and opens the share fragment.
 * onControllerResumed follows ShareDocumentController flags: it shows a wait dialog while fileSet
 * holds, starts the upload once finished, and shows a one-time error if the share started but did
 * not finish. onSaveInstanceState keeps the share data, or else the intent and resource infos, for
 * the controller rebuilt in createController.
 */
package com.lansano.pearldroid.ui.share;

import app.activity.ActivityController;
import app.activity.PincodeActivity;

import app.account.LastVisitedTreeManager;

import app.runnable.ActionRunnable;

import app.async.LinkRouter;

import app.core.SessionManager;

import fragment.TeamFilter;

import app.invite.ActivityLifecycleTask;

import app.pincode.MessageDialog;

import app.resource.ShareDocumentController;
import app.resource.ShareDocumentCallbacks;

import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.TreeNode;

import app.tree.view2.TreeElementsController;

import app.assertions.Assertions;

import app.database.PearlUtils;

import developeroptions.SyncActionListener;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.EnumSet;

public final class ShareDocumentActivity extends PincodeActivity {	

	public ProgressDialog	progressDialog;
	public static final int	DEFAULT_MODE	= 0;
    public View cancelButton;

   public static void shareDocument(Activity activity, PearlTree tree, TreeNode node, boolean shared) {		
		SessionManager session = SessionManager.instance;
		LinkRouter linkRouter = session.dataStore;
		NodeId ownerId = tree.getOwnerId();
		NodeId hitCount = tree.getHitCount();
		// The data store's state becomes an ActionRunnable for the tree's owner and hit count.
		linkRouter.state = new ActionRunnable(ownerId, hitCount, null, 2);
		LastVisitedTreeManager worldManager = session.worldManager;
		// The visited-tree manager writes to storage only when updateIds reports a change.
		if (worldManager.updateIds(tree.getOwnerId(), tree.getHitCount(), null)) {
			worldManager.save();
		}
		session.navigationController.saveLastSelectedTree(tree);
		session.executor.showShareFragment(activity, tree, node, shared);
    }
	
	@Override
	public final ActivityController createController(Bundle savedInstanceState) {
		ShareDocumentController controller = new ShareDocumentController(savedInstanceState);
		// A controller built here must not be a restored one.
		Assertions.checkTrue(!controller.restored);
		ActivityLifecycleTask task = new ActivityLifecycleTask(4);
		controller.runWithCallback(task);
		return controller;
	}

	@Override
	public final void onInitialize() {
		this.setContentView(R.layout.pick_board_share);
        ((AutoResizeTextView)this.findViewById(R.id.myBoardTitle)).setText(R.string.select_space);
        ((TextView)this.findViewById(R.id.myBoardSubTitle)).setText(R.string.shareTitle);
	}

	@Override
	public final void onControllerActive() {
		cancelButton = findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new SyncActionListener(3, this));
		
		// An empty filter set is applied, and the tree given by ShareWebPageActivity's target is
		// highlighted.
		EnumSet<TeamFilter> filters = EnumSet.noneOf(TeamFilter.class);
		TreeElementsController treePreview = new TreeElementsController(this
		        .getLayoutInflater(), this.getWindow().getDecorView(), new ShareDocumentCallbacks(this));
		treePreview.setFilters(filters);
		
		treePreview.highlightedTree = ShareWebPageActivity.getTargetPearltree();
		treePreview.show();
	}
	
	@Override
	public final void onBackPressed() {
		PearlUtils.toLogString("onBackPressed");
		// With no share data the screen simply closes. Ordinals 0 and 1 also close it, and any
		// other origin trips the assertion.
		if(((ShareDocumentController)controller).shareData==null){
			this.finish();
			return;
		}
		
		switch (((ShareDocumentController)controller).shareData.resourceInfo.origin.ordinal()) {
			case 0:
				this.finish();
				break;
			case 1:
				this.finish();
				break;
			default:
				Assertions.checkTrue(false);
				break;
		}
	}

	@Override
	public final void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		if(progressDialog!=null)
			progressDialog.dismiss();
	    super.onDestroy();
    }

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ShareDocumentController controller = (ShareDocumentController) this.controller;
		ShareDocumentData shareData = controller.shareData;
		// Saves either the share data or, when there is none, the raw intent and resource infos.
		// The keys are what the ShareDocumentController built from this bundle reads.
		if (shareData != null) {
			outState.putParcelable("SHARE_DATA", shareData);
		} else {
			outState.putParcelable("INTENT_DATA", controller.intent);
			outState.putParcelable("RESOURCE_INFOS", controller.resourceInfos);
		}
	}

	@Override
	public final void onControllerResumed() {
		ShareDocumentController controller = (ShareDocumentController)this.controller;
		// While fileSet holds, a fresh wait dialog replaces any open one and nothing else runs.
		if(controller.fileSet){
			if(progressDialog != null)
				progressDialog.dismiss();
			progressDialog = ProgressDialog.show(this,null, this.getString(R.string.loading_wait));
			return;
		}
		if(progressDialog != null)
			progressDialog.dismiss();
		
		if(controller.finished){
			PearlUtils.toLogString("Pearl creation is a success. About to upload associated file");
			NodeId node = controller.node;
			if(node != null){
				long urlId = node.id;
				// The node id is narrowed to int for the upload. Ordinal 0 starts an image upload,
				// ordinal 1 a document upload, and other origins trip the assertion. With a null
				// node no upload starts, but shareDocument still runs.
				switch(controller.shareData.resourceInfo.origin.ordinal()){
				case 0:
					PearlUtils.toLogString("for a picture");
					PearlUtils.startImageUpload(this, (int) urlId, controller.shareData.resourceInfo);
					break;
				case 1:
					PearlUtils.toLogString("for a generic file. UrlId is : ",node);
					PearlUtils.startDocumentUpload(this, (int) urlId, controller.shareData.resourceInfo, false, false);
					break;
				default:
					Assertions.checkTrue(false);
					break;
				}				
			}
			// Passes controller.pending as the tree and pearlTree as the node.
			shareDocument(this, controller.pending, controller.pearlTree, false);
			return;
		}
		// errorShown ensures the failure dialog appears only once per controller.
		if(controller.started && !controller.errorShown){
			MessageDialog dialog = MessageDialog.newInstance(0, R.string.pearl_add_callback_error_in_image_share, R.string.failure_while_uploading_image_content, null);
			dialog.show(this.getSupportFragmentManager(), "ShareDocumentActivity");
			controller.errorShown = true;
		}
	}
}
