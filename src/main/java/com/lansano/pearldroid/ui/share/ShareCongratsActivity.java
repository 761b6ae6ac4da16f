/*
 * Screen shown after a share, whose text and buttons depend on the target tree. The tree and node
 * ids, the title, the dropzone, private and multiple-upload flags arrive in the bundle given to
 * createController and are held by ShareCongratsController. onSaveInstanceState writes them back,
 * so a recreated screen rebuilds the same controller. setButtons wires listeners and texts once
 * the controller is active.
 */
package com.lansano.pearldroid.ui.share;

import app.activity.ActivityController;
import app.activity.PincodeActivity;

import app.invite.ActivityLifecycleTask;

import app.tree.NodeId;

import app.resource.ShareCongratsClickListener;
import app.resource.ShareCongratsController;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;

public final class ShareCongratsActivity extends PincodeActivity {

	@Override
	public final void onInitialize() {
		this.setContentView(R.layout.congrats_share_tree);
	}

	@Override
	public final void onControllerActive() {		
		setButtons();
	}

	@Override
	public final void onControllerResumed() {
		//nop
	}

	@Override
	public final void onBackPressed() {
		finish();
	}

	@Override
	public final ActivityController createController(Bundle savedInstanceState) {
		// The ids are saved as int, so they are read with getInt, and a missing key reads as 0.
		// The tree id is widened to long for the NodeId constructor, while the node id goes
		// through NodeId.fromValue.
		long targetTreeLong = savedInstanceState.getInt("target_tree_id");
		NodeId targetTree = new NodeId(targetTreeLong);
		String targetTreeTitle = savedInstanceState.getString("target_tree_title");
		boolean targetTreeIsDropzone = savedInstanceState.getBoolean("target_tree_is_dropzone");
		boolean targetTreeIsPrivate = savedInstanceState.getBoolean("target_tree_is_private");
		int targetNodeInt = savedInstanceState.getInt("target_node_id");
		NodeId targetNode = NodeId.fromValue(targetNodeInt);
		boolean isMultipleUpload= savedInstanceState.getBoolean("is_multiple_upload");
		ActivityController controller = new ShareCongratsController(targetTree, targetTreeTitle, targetTreeIsDropzone, targetTreeIsPrivate, targetNode, isMultipleUpload);
		ActivityLifecycleTask task = new ActivityLifecycleTask(3);
		controller.runWithCallback(task);
		return controller;
	}

	private void setButtons() {
		// Each listener is given a mode: 2 for the main button, 1 shared by both back-to-tree
		// controls, and 0 for the view found by its raw resource id.
		findViewById(R.id.share_congrats_button).setOnClickListener(
				new ShareCongratsClickListener(this, 2));
		
		ShareCongratsClickListener backToTreeClickListener = new ShareCongratsClickListener(this, 1);
		findViewById(R.id.sub_transform_button).setOnClickListener(backToTreeClickListener);
		ImageView transform = (ImageView)findViewById(R.id.transform);
		transform.setOnClickListener(backToTreeClickListener);
		// The transform image depends on whether the target tree is private.
		if(((ShareCongratsController)controller).targetTreeIsPrivate)
			transform.setImageResource(R.drawable.bt_create_group_selector);
		else
			transform.setImageResource(R.drawable.bt_move_tree_selector);
		findViewById(2131230861).setOnClickListener(
				new ShareCongratsClickListener(this, 0));
		TextView congrats = (TextView) findViewById(R.id.congrats);
		ShareCongratsController controller = (ShareCongratsController)this.controller;
		
		// Four texts in all. Dropzone targets get the no-node variants without the tree title,
		// other targets include the title, and each pair splits on multiple upload.
		if (controller.targetTreeIsDropzone) {
			if (controller.isMultipleUpload) {
				congrats.setText(getString(R.string.pearl_share_congrats_private_no_node));
				
			} else {
				congrats.setText(getString(R.string.pearl_share_congrats_no_node));
				
			}
		}else{			
			if (controller.isMultipleUpload) {
				congrats.setText(getString(R.string.pearl_share_congrats_private, controller.targetTreeTitle));
				
			} else {
				congrats.setText(getString(R.string.pearl_share_congrats, controller.targetTreeTitle));
				
			}
		}
		TextView pearlAdd = (TextView) findViewById(2131231183);
		// The add button's label also switches on the dropzone flag.
		if(!controller.targetTreeIsDropzone)
			pearlAdd.setText(R.string.pearl_share_congrats_button);
		else
			pearlAdd.setText(R.string.pearl_share_congrats_button_dropzone);

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ShareCongratsController controller = (ShareCongratsController)this.controller;
		
		outState.putString("target_tree_title", controller.targetTreeTitle);
		outState.putBoolean("target_tree_is_dropzone", controller.targetTreeIsDropzone);
		outState.putBoolean("target_tree_is_private", controller.targetTreeIsPrivate);
		// Ids are narrowed to int and skipped when null, so a missing id comes back as 0 after
		// recreation.
		if(controller.targetTreeId != null)
			outState.putInt("target_tree_id", (int) controller.targetTreeId.id);
		if(controller.targetNodeId != null)
			outState.putInt("target_node_id", (int) controller.targetNodeId.id);
		outState.putBoolean("is_multiple_upload", controller.isMultipleUpload);
	}
}
